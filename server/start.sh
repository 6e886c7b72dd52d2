#!/usr/bin/env bash
# Starts the local Parse server that PetWaterPark talks to: PostgreSQL (Debian's) and parse-server
# (npm, this folder's package.json and lock), both on loopback. Installs what is missing and leaves
# running what already runs, so it is safe to run again. Its log: server/parse-server.log.
set -euo pipefail
cd "$(dirname "$0")"

APP_ID=YOUR_PARSE_APPLICATION_ID
CLIENT_KEY=YOUR_PARSE_CLIENT_KEY
MASTER_KEY=${PARSE_MASTER_KEY:-petwaterpark-local-master}
DB_URI=postgres://parse:parse@127.0.0.1:5432/petwaterpark
HEALTH=http://127.0.0.1:1337/parse/health

if ! command -v pg_ctlcluster >/dev/null; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
fi
PG_VERSION=$(ls /usr/lib/postgresql | sort -n | tail -n 1)
pg_lsclusters -h | grep -q "^$PG_VERSION main" || pg_createcluster "$PG_VERSION" main
# A pid file can name a process that no longer serves the socket: stop what it names, then start.
if ! pg_isready -q; then
  su postgres -c "/usr/lib/postgresql/$PG_VERSION/bin/pg_ctl -D /var/lib/postgresql/$PG_VERSION/main \
    stop -m immediate" >/dev/null 2>&1 || true
  pg_ctlcluster "$PG_VERSION" main start
fi
psql_postgres() { su postgres -c "psql -v ON_ERROR_STOP=1 -tAc \"$1\""; }
[ "$(psql_postgres "SELECT 1 FROM pg_roles WHERE rolname='parse'")" = 1 ] \
  || psql_postgres "CREATE ROLE parse LOGIN PASSWORD 'parse'"
[ "$(psql_postgres "SELECT 1 FROM pg_database WHERE datname='petwaterpark'")" = 1 ] \
  || su postgres -c "createdb -O parse petwaterpark"

[ -x node_modules/.bin/parse-server ] || npm ci --no-audit --no-fund
if ! curl -sf "$HEALTH" >/dev/null; then
  nohup node_modules/.bin/parse-server --host 127.0.0.1 --port 1337 --mountPath /parse \
    --appId "$APP_ID" --clientKey "$CLIENT_KEY" --masterKey "$MASTER_KEY" \
    --databaseURI "$DB_URI" --allowClientClassCreation true > parse-server.log 2>&1 &
  for _ in $(seq 60); do curl -sf "$HEALTH" >/dev/null && break; sleep 1; done
fi
curl -sf "$HEALTH" && echo " parse-server is up at http://127.0.0.1:1337/parse/"
