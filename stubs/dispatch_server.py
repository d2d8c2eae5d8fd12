#!/usr/bin/env python3
"""Stand-in dispatch server: a plain stand-in for the taxi office system the driver app talks to.

It is not an office: it answers each request in the form the app parses, computed from what it
received and from dispatch_data.json beside it, writes every request to its log (one line each),
and pushes to the driver what an operator or a test asks for on its control endpoint. It holds none
of the app's logic. Python 3 standard library only.

    python3 stubs/dispatch_server.py --port P [--log FILE]     (--port 0 takes a free port)

prints "dispatch stand-in listening on http://127.0.0.1:<port>" and serves on 127.0.0.1:
  <port> HTTP  /signalr/...   the hub (long polling, see the SignalR client in stubs/microsoft):
                              negotiate, connect, poll (held up to --poll-seconds), send, abort
               /api/supplier/<endpoint>?mesg=...   the REST calls
               POST /control/push {"event": E, "payload": P | "args": [..], "driver": id?, "all": bool?}
                              pushes hub event E to the newest connection of each (or that) driver
               POST /control/tcp {"line": L}  queued, given as the answer to the next TCP "Lat=" poll
               GET /control/log (text), GET /control/state (JSON: connections, drivers, jobs)
  1101   TCP   one request chunk per connection, answered with one line or none (while 1101 is
               busy, this is logged and the server goes on without TCP, trying again each second)

Answers sit in registries; other stubs/dispatch_*.py modules are imported at start and add theirs:
    from dispatch_server import hub, rest, tcp, office, HubError
    @hub('requestPlots')              # hub method: return [(event, arg, ...)] pushed to the caller
    @rest('requestjoblist')           # REST endpoint: return the body (str; dict/list sent as JSON)
    @tcp('request onroad job=')       # TCP request prefix (longest wins): return the line or None
Each handler gets a Req: kind, name, args, text (first arg / mesg / line), fields (text split on
'='), driver_id, conn, push(event, *args). Raising HubError(msg) answers a hub call with an error.
"""
import argparse
import glob
import importlib.util
import itertools
import json
import math
import os
import socketserver
import sys
import threading
import time
import traceback
import urllib.parse
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HUB, REST, TCP = {}, {}, {}
HERE = os.path.dirname(os.path.abspath(__file__))


def _register(table, names, lower):
    def wrap(fn):
        for name in names:
            table[name.lower() if lower else name] = fn
        return fn
    return wrap


def hub(*methods):
    return _register(HUB, methods, True)


def rest(*endpoints):
    return _register(REST, endpoints, True)


def tcp(*prefixes):
    return _register(TCP, prefixes, False)


class HubError(Exception):
    pass


class Conn:
    """One hub connection of the app; pushed messages wait here for its next poll."""

    def __init__(self, driver):
        self.id, self.token = str(uuid.uuid4()), uuid.uuid4().hex
        self.driver, self.started, self.seen = driver, time.time(), time.time()
        self.seq, self.messages, self.closed = 0, [], False
        self.cond = threading.Condition()

    def push(self, message):
        with self.cond:
            self.seq += 1
            self.messages.append((self.seq, message))
            self.cond.notify_all()

    def take(self, after, wait):
        with self.cond:
            self.seen = time.time()
            self.messages = [m for m in self.messages if m[0] > after]
            if not self.messages and not self.closed:
                self.cond.wait(wait)
            self.seen = time.time()
            return {'C': str(self.seq), 'M': [m for _, m in self.messages], **({'D': 1} if self.closed else {})}

    def close(self):
        with self.cond:
            self.closed = True
            self.cond.notify_all()


class Office:
    """What the stand-in knows: its data, the connections, each driver's last report, jobs, the log."""

    def __init__(self):
        self.data, self.log_file, self.poll_seconds = {}, None, 10
        self.lock = threading.RLock()
        self.conns, self.drivers, self.jobs, self.tcp_queue, self.lines = {}, {}, {}, [], []
        self.job_ids = itertools.count(1)

    def load(self, data_path, log_path, poll_seconds):
        with open(data_path) as f:
            self.data = json.load(f)
        self.log_file, self.poll_seconds = log_path, poll_seconds
        self.job_ids = itertools.count(int(self.data.get('next_job_id', 1)))

    def log(self, kind, who, text):
        line = '%s %-5s %-6s %s' % (time.strftime('%H:%M:%S'), kind, who or '-', str(text).replace('\n', '\\n'))
        with self.lock:
            self.lines.append(line)
            if self.log_file:
                with open(self.log_file, 'a') as f:
                    f.write(line + '\n')

    def driver(self, driver_id):
        """The data row of a driver: found by id or number, else a plain row for that id."""
        for d in self.data.get('drivers', []):
            if str(driver_id) in (d['id'], d['no']):
                return d
        return {'id': str(driver_id), 'no': str(driver_id), 'name': 'Driver %s' % driver_id, 'vehicle': 'SALOON', 'unknown': True}

    def state(self, driver_id):
        with self.lock:
            return self.drivers.setdefault(str(driver_id), {'status': '1', 'lat': None, 'lng': None, 'job': '0'})

    def next_job_id(self):
        with self.lock:
            return str(next(self.job_ids))

    def later(self, seconds, fn, *args):
        timer = threading.Timer(seconds, fn, args)
        timer.daemon = True
        timer.start()

    def live_conns(self, driver=None):
        with self.lock:
            return [c for c in self.conns.values() if not c.closed and time.time() - c.seen < self.poll_seconds + 60
                    and (driver is None or c.driver == str(driver))]

    def push(self, event, *args, driver=None, everyone=False, conn=None):
        """Pushes hub event to conn, or to the newest live connection of each (or the given) driver."""
        targets = [conn] if conn else self.live_conns(driver)
        if not everyone and not conn:
            newest = {}
            for c in targets:
                if c.driver not in newest or c.started > newest[c.driver].started:
                    newest[c.driver] = c
            targets = list(newest.values())
        self.note_job(args)
        for c in targets:
            c.push({'H': 'DispatchHub', 'M': event, 'A': list(args)})
            self.log('PUSH', c.driver, '%s %s' % (event, json.dumps(list(args))))
        return len(targets)

    def note_job(self, args):
        """Keeps the jobs it offers ("JobId:{json}"), so later answers can use their fare."""
        for a in args:
            if isinstance(a, str) and a.startswith('JobId:{'):
                try:
                    job = json.loads(a[len('JobId:'):])
                    with self.lock:
                        self.jobs[str(job.get('JobId'))] = job
                except ValueError:
                    pass


office = Office()


class Req:
    def __init__(self, kind, name, args, conn=None):
        self.kind, self.name, self.args, self.conn, self.office = kind, name, list(args), conn, office
        self.text = '' if not args or args[0] is None else (args[0] if isinstance(args[0], str) else json.dumps(args[0]))
        self.fields = self.text.split('=')
        known = [d['id'] for d in office.data.get('drivers', [])]
        self.driver_id = (conn.driver if conn and conn.driver else None) or next((f for f in self.fields if f in known), None)

    def push(self, event, *args):
        return office.push(event, *args, conn=self.conn, driver=None if self.conn else self.driver_id)


def _events(out):
    if out is None:
        return []
    return [out] if isinstance(out, tuple) else list(out)


def hub_call(conn, frame):
    method, args = frame.get('M', ''), frame.get('A') or []
    office.log('HUB', conn.driver, '%s %s' % (method, json.dumps(args)))
    answer = {'I': frame.get('I')}
    fn = HUB.get(method.lower())
    try:
        for event in _events(fn(Req('hub', method, args, conn)) if fn else None):
            office.push(event[0], *event[1:], conn=conn)
    except HubError as e:
        answer['E'] = str(e)
    except Exception as e:
        traceback.print_exc()
        answer['E'] = 'stand-in error in %s: %s' % (method, e)
    return answer


class Http(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def reply(self, code, body, ctype='application/json'):
        if not isinstance(body, (str, bytes)):
            body = json.dumps(body)
        data = body if isinstance(body, bytes) else body.encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', ctype + '; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.route(b'')

    def do_POST(self):
        self.route(self.rfile.read(int(self.headers.get('Content-Length') or 0)))

    def route(self, body):
        path, _, raw_query = self.path.partition('?')
        query = dict(urllib.parse.parse_qsl(raw_query, keep_blank_values=True))
        parts = [p for p in path.split('/') if p]
        try:
            if parts[:1] == ['signalr'] and len(parts) == 2:
                return self.signalr(parts[1], query, body)
            if parts[:2] == ['api', 'supplier'] and len(parts) == 3:
                mesg = urllib.parse.unquote(raw_query.split('mesg=', 1)[1]) if 'mesg=' in raw_query else ''
                return self.rest(parts[2], mesg)
            if parts[:1] == ['control'] and len(parts) == 2:
                return self.control(parts[1], json.loads(body or b'{}'))
            self.reply(404, {'error': 'no such path'})
        except Exception as e:
            traceback.print_exc()
            self.reply(500, {'error': str(e)})

    def signalr(self, action, query, body):
        if action == 'negotiate':
            conn = Conn(query.get('SignalRClientDomainId', ''))
            with office.lock:
                office.conns[conn.token] = conn
            office.log('HUB', conn.driver, 'negotiate %s' % conn.id)
            return self.reply(200, {'ConnectionId': conn.id, 'ConnectionToken': conn.token, 'DisconnectTimeout': 30,
                                    'ProtocolVersion': '1.3', 'TryWebSockets': False})
        conn = office.conns.get(query.get('connectionToken', ''))
        if conn is None or (conn.closed and action != 'poll'):
            return self.reply(404, {'error': 'unknown connection'})
        if action == 'connect':
            office.log('HUB', conn.driver, 'connect %s' % conn.id)
            return self.reply(200, conn.take(conn.seq, 0))
        if action == 'poll':
            return self.reply(200, conn.take(int(query.get('messageId') or 0), office.poll_seconds))
        if action == 'send':
            frame = json.loads(dict(urllib.parse.parse_qsl(body.decode('utf-8')))['data'])
            return self.reply(200, hub_call(conn, frame))
        if action == 'abort':
            office.log('HUB', conn.driver, 'abort %s' % conn.id)
            conn.close()
            return self.reply(200, {})
        self.reply(404, {'error': 'unknown hub action'})

    def rest(self, endpoint, mesg):
        req = Req('rest', endpoint, [mesg])
        office.log('REST', req.driver_id, '%s %s' % (endpoint, mesg))
        fn = REST.get(endpoint.lower())
        if fn is None:
            return self.reply(404, 'no answer for %s' % endpoint, 'text/plain')
        out = fn(req)
        office.log('REPLY', req.driver_id, out if isinstance(out, str) else json.dumps(out))
        self.reply(200, out, 'text/plain' if isinstance(out, str) else 'application/json')

    def control(self, action, body):
        if action == 'push':
            args = body['args'] if 'args' in body else [body.get('payload', '')]
            office.log('CTRL', body.get('driver'), 'push %s %s' % (body['event'], json.dumps(args)))
            n = office.push(body['event'], *args, driver=body.get('driver'), everyone=body.get('all', False))
            return self.reply(200, {'delivered': n})
        if action == 'tcp':
            with office.lock:
                office.tcp_queue.append(body['line'])
            office.log('CTRL', '-', 'tcp %s' % body['line'])
            return self.reply(200, {'queued': len(office.tcp_queue)})
        if action == 'log':
            with office.lock:
                return self.reply(200, ''.join(line + '\n' for line in office.lines), 'text/plain')
        if action == 'state':
            with office.lock:
                conns = [{'id': c.id, 'driver': c.driver, 'closed': c.closed} for c in office.conns.values()]
                return self.reply(200, {'connections': conns, 'live': len(office.live_conns()),
                                        'drivers': office.drivers, 'jobs': office.jobs, 'tcp_queue': office.tcp_queue})
        self.reply(404, {'error': 'unknown control'})


class Tcp(socketserver.BaseRequestHandler):
    def handle(self):
        self.request.settimeout(3)
        try:
            line = self.request.recv(65536).decode('utf-8', 'replace').strip()
        except OSError:
            return
        req = Req('tcp', '', [line])
        office.log('TCP', req.driver_id, line)
        prefix = max((p for p in TCP if line.startswith(p)), key=len, default=None)
        out = TCP[prefix](req) if prefix is not None else None
        if out is not None:
            office.log('REPLY', req.driver_id, out)
            self.request.sendall((out + '\n').encode('utf-8'))


class TcpServer(socketserver.ThreadingTCPServer):
    allow_reuse_address = True
    daemon_threads = True


# ---- the office's answers -------------------------------------------------------------------

def latlong_fields(text):
    """'[meter=...>>>>]Lat=<lat>=L=<lng>=d=<drv>=s=<speed>=j=<job><ack>' -> dict."""
    f = text[text.find('Lat='):].split('=')
    return {'lat': float(f[1]), 'lng': float(f[3]), 'driver': f[5], 'speed': f[7], 'job': f[9] if len(f) > 9 else '0'}


def note_position(req):
    pos = latlong_fields(req.text)
    st = office.state(pos['driver'])
    zone = nearest_zone(pos['lat'], pos['lng'])
    with office.lock:
        if st.get('zone') != zone:
            st['zone'], st['zone_since'] = zone, time.time()
        st.update(lat=pos['lat'], lng=pos['lng'], speed=pos['speed'], job=pos['job'])
    return pos


def nearest_zone(lat, lng):
    zones = office.data['zones']
    if lat is None:
        return zones[0]['address']
    return min(zones, key=lambda z: math.hypot(z['lat'] - lat, z['lng'] - lng))['address']


@hub('LatLong')
def latlong(req):
    pos = note_position(req)
    return [('LatLongChanged', '%s=%s=%s' % (pos['driver'], pos['lat'], pos['lng']))]


@tcp('Lat=')
def latlong_poll(req):
    note_position(req)
    with office.lock:
        return office.tcp_queue.pop(0) if office.tcp_queue else None


@hub('requestZoneUpdate')
def zone(req):
    drv = req.fields[1] if len(req.fields) > 1 else req.driver_id
    st = office.state(drv)
    zone_name = st.get('zone') or nearest_zone(st['lat'], st['lng'])
    with office.lock:
        ahead = [d for d, s in office.drivers.items() if d != drv and s.get('zone') == zone_name
                 and s['status'] == '1' and s.get('zone_since', 0) < st.get('zone_since', time.time())]
    return [('requestZone', '%s>>%d>>%s>>%s' % (zone_name, len(ahead) + 1, st['status'], office.data['latest_version']))]


@hub('requestShiftLogin')
def login(req):
    """Accepts a known driver named by id or number among the '='-fields, with its password if it has one."""
    row = next((d for d in office.data['drivers'] if d['id'] in req.fields[1:] or d['no'] in req.fields[1:]), None)
    if row is None:
        return [('shiftLogin', 'false<<<Driver not found')]
    if row.get('password') and row['password'] not in req.fields[1:]:
        return [('shiftLogin', 'false<<<Wrong password')]
    office.state(row['id'])['logged_in'] = True
    due = '<<<due,' + row['due'] if row.get('due') else ''  # documents nearly due, shown as the home's Due Alert
    return [('shiftLogin', 'true<<<' + json.dumps(settings_for(row)) + due)]


@hub('requestAllDrivers')
def all_drivers(req):
    return [('driverList', ['%s,%s,%s,%s' % (d['id'], d['no'], d['name'], d['vehicle']) for d in office.data['drivers']])]


def settings_for(row):
    return dict(office.data['settings'], DrvId=row['id'], DrvNo=row['no'], DrvName=row['name'], VehType=row['vehicle'])


@hub('requestDriverSettings')
def driver_settings(req):
    return [('driverSettings', 'update settings<<<' + json.dumps(settings_for(office.driver(req.fields[1]))))]


@hub('requestLogout')
def logout(req):
    office.state(req.fields[1])['logged_in'] = False
    return [('shiftLogout', 'true')]


@tcp('request logout=')
def logout_tcp(req):
    office.state(req.fields[1])['logged_in'] = False
    return 'true'


@hub('requestAuthorizationLogout')
def authorization_logout(req):
    rule, conn = office.data['logout_authorisation'], req.conn
    office.later(rule['after_seconds'], lambda: office.push('logoutAuthStatus', 'logout auth status>>' + rule['answer'], conn=conn))
    return [('authorizationLogout', 'true')]


@hub('requestDriverStatus')
def driver_status(req):
    office.state(req.fields[1])['status'] = req.fields[2]
    return [('driverStatus', 'true')]


@hub('requestOfficeBase')
def office_base(req):
    base = office.data['office']['base']
    return [('officeBase', '%s>>>%s>>>%s' % (base['address'], base['lat'], base['lng']))]


@hub('panicalert')
def panic(req):
    on = req.fields[2] == 'true'
    office.state(req.fields[1])['panic'] = on
    return [('panic' if on else 'calm', 'true')]


@hub('requestCallOffice')
def call_office(req):
    return [('callOffice', 'success:' + office.data['office']['phone'])]


@hub('requestMeterType')
def meter_type(req):
    asked = json.loads(req.text.split('=', 1)[1])
    return [('meterType', json.dumps(dict(asked, vehiclelist=office.data['meter']['vehicles'])))]


@hub('requestFlagDown')
def flag_down(req):
    job, meter = office.next_job_id(), office.data['meter']
    with office.lock:
        office.jobs[job] = {'JobId': job, 'Did': req.fields[6], 'Vehicle': req.fields[7], 'Fare': '0.00'}
    return [('flagDown', '%s,%s,%s,%s' % (job, meter['fare_meter'], meter['rounding'], meter['type']))]


@tcp('request onroad job=')
def onroad_job(req):
    job = office.next_job_id()
    f = req.fields
    with office.lock:
        office.jobs[job] = {'JobId': job, 'Pickup': f[1], 'Destination': f[2], 'Fare': f[3], 'Special': f[4], 'Cust': f[5], 'Did': f[6]}
    return job


@tcp('request sending message=')
def driver_message_tcp(req):
    return None


ACTION_EVENTS = {'4': 'jobAccepted', '6': 'jobArrived', '7': 'jobPob', '8': 'jobStc', '11': 'jobReject', '12': 'jobNotAccepted'}


@hub('actionButton')
def action_button(req):
    """'action button=<job>=<drv>=<status>=...': the status the driver reports is confirmed."""
    event = ACTION_EVENTS.get(req.fields[3] if len(req.fields) > 3 else '')
    if len(req.fields) > 3:
        office.state(req.fields[2])['job'] = req.fields[1]
    return [(event, 'true')] if event else []


@hub('requestPob')
def pob(req):
    return [('jobPob', 'true')]


@hub('requestClearJob')
def clear_job(req):
    return [('jobCleared', 'true')]


@rest('actionButton', 'requestPob', 'requestClearJob')
def rest_ack(req):
    return 'true'


def load_plugins():
    for path in sorted(glob.glob(os.path.join(HERE, 'dispatch_*.py'))):
        name = os.path.splitext(os.path.basename(path))[0]
        if name == 'dispatch_server':
            continue
        try:
            spec = importlib.util.spec_from_file_location(name, path)
            module = importlib.util.module_from_spec(spec)
            sys.modules[name] = module
            spec.loader.exec_module(module)
            office.log('INFO', '-', 'loaded %s' % name)
        except Exception as e:
            office.log('INFO', '-', 'could not load %s: %s' % (name, e))


def serve_tcp(retrying):
    """Serves TCP 1101; while another program holds the port it goes on without TCP, trying again each second."""
    while True:
        try:
            tcpd = TcpServer(('127.0.0.1', 1101), Tcp)
            break
        except OSError as e:
            if not retrying:
                office.log('INFO', '-', 'TCP port 1101 unavailable (%s); going on without TCP, retrying' % e)
                return threading.Thread(target=serve_tcp, args=(True,), daemon=True).start()
            time.sleep(1)
    office.log('INFO', '-', 'TCP on 127.0.0.1:1101')
    threading.Thread(target=tcpd.serve_forever, daemon=True).start()


def main():
    ap = argparse.ArgumentParser(description='Stand-in dispatch server for the driver app.')
    ap.add_argument('--port', type=int, default=8090)
    ap.add_argument('--log', help='file to append the request log to')
    ap.add_argument('--data', default=os.path.join(HERE, 'dispatch_data.json'))
    ap.add_argument('--poll-seconds', type=float, default=10)
    opts = ap.parse_args()
    sys.modules.setdefault('dispatch_server', sys.modules[__name__])
    office.load(opts.data, opts.log, opts.poll_seconds)
    load_plugins()
    httpd = ThreadingHTTPServer(('127.0.0.1', opts.port), Http)
    httpd.daemon_threads = True
    serve_tcp(False)
    office.log('INFO', '-', 'listening on http://127.0.0.1:%d' % httpd.server_address[1])
    print('dispatch stand-in listening on http://127.0.0.1:%d' % httpd.server_address[1], flush=True)
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
