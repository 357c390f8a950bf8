-- The tables of Yahoo! Finance JMCE, as its handlers' SQL names them. Safe to load again.
create table if not exists markets (
  id   varchar(36) primary key,
  code varchar(8)  not null unique
);
insert into markets (id, code) values ('1', 'dow'), ('2', 'sp'), ('3', 'nas'), ('4', 'cl'), ('5', 'gc')
  on conflict do nothing;

create table if not exists day_end_prices (
  id         varchar(36) primary key,
  created_on timestamp   not null,
  updated_on timestamp   not null,
  market_ptr varchar(36) not null references markets (id),
  day        date        not null,
  price      numeric     not null
);

create table if not exists year_end_prices (
  id         varchar(36) primary key,
  created_on timestamp   not null,
  updated_on timestamp   not null,
  market_ptr varchar(36) not null references markets (id),
  year       integer     not null,
  price      numeric     not null
);

create table if not exists futures_expirations (
  id                   varchar(36)  primary key,
  created_on           timestamp    not null,
  updated_on           timestamp    not null,
  market_ptr           varchar(36)  not null references markets (id),
  contract_description varchar(255),
  contract_month       char(1)      not null,
  contract_year        integer      not null,
  last_trading_day     date         not null
);

-- type is one of admin, from, reply, to, cc, bcc
create table if not exists email_addresses (
  id         varchar(36)  primary key,
  created_on timestamp    not null,
  updated_on timestamp    not null,
  type       varchar(8)   not null,
  address    varchar(255) not null,
  name       varchar(255)
);
