#!/usr/bin/env python3
"""Licence stand-in: a plain stand-in for the company-account service that the app's first-run
screen (Authorize) asks with the SOAP 1.2 call VerifyClientAppAccountWeb.

It always refuses: every VerifyClientAppAccountWeb request is answered "Company Account not found.",
so nothing activates the app. Every request is written to the log (one line each). Python 3
standard library only.

    python3 stubs/licence_server.py --port P [--log FILE]     (--port 0 takes a free port)

prints "licence stand-in listening on http://127.0.0.1:<port>" and serves on 127.0.0.1. The app
names its accounts host in Authorize; the Java process reaches this stand-in by its HTTP proxy
setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so requests arrive here with the
full URL of that host as their path.
"""
import argparse
import sys
import time
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

SOAP12 = 'http://www.w3.org/2003/05/soap-envelope'
REFUSAL = 'Company Account not found.'
LOG = None


def log(line):
    line = '%s %s' % (time.strftime('%H:%M:%S'), line)
    print(line, flush=True)
    if LOG:
        with open(LOG, 'a') as f:
            f.write(line + '\n')


def envelope(body):
    return ('<?xml version="1.0" encoding="utf-8"?><soap:Envelope xmlns:soap="%s"><soap:Body>%s'
            '</soap:Body></soap:Envelope>' % (SOAP12, body)).encode('utf-8')


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        data = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        try:
            operation = ET.fromstring(data).find('{%s}Body' % SOAP12)[0]
            name = operation.tag.split('}')[-1]
            params = {p.tag.split('}')[-1]: p.text or '' for p in operation}
        except (ET.ParseError, TypeError, IndexError):
            name, params = None, {}
        log('POST %s %s %s' % (self.path, name, ' '.join('%s=%s' % kv for kv in params.items() if kv[0] != 'hashKey')))
        if name == 'VerifyClientAppAccountWeb':
            status, body = 200, envelope('<%sResponse xmlns="http://tempuri.org/"><%sResult>%s</%sResult></%sResponse>'
                                         % (name, name, REFUSAL, name, name))
        else:
            status, body = 500, envelope('<soap:Fault><soap:Code><soap:Value>soap:Sender</soap:Value></soap:Code>'
                                         '<soap:Reason><soap:Text xml:lang="en">Unknown operation</soap:Text>'
                                         '</soap:Reason></soap:Fault>')
        self.send_response(status)
        self.send_header('Content-Type', 'application/soap+xml; charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        log('GET %s' % self.path)
        self.send_error(405)

    def log_message(self, *args):
        pass


def main():
    global LOG
    ap = argparse.ArgumentParser(description=__doc__.split('\n\n')[0])
    ap.add_argument('--port', type=int, default=8093)
    ap.add_argument('--log')
    args = ap.parse_args()
    LOG = args.log
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    server.daemon_threads = True
    print('licence stand-in listening on http://127.0.0.1:%d' % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    sys.exit(main())
