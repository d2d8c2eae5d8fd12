"""Stand-in dispatch server answers for messages (a plugin of stubs/dispatch_server.py, not an office).

The driver's messages to the office are kept per driver (GET /control/state does not show them; the
request log does). The office's message templates are the data key "message_templates", else the
few below. Messages from the office to the driver are pushed with POST /control/push
{"event": "sendMessage", "payload": "x>>text"}.
"""
import json

from dispatch_server import hub, rest, office

TEMPLATES = ['On my way', 'Running 5 minutes late', 'Passenger not at pickup', 'Please call me']
received = {}


def templates():
    return office.data.get('message_templates', TEMPLATES)


@hub('requestSendingMessage')
def driver_message(req):
    """'request sending message=<driverId>=1=<driverNo or name>=<text>=pda[=ACK]': kept when it has text."""
    f = req.fields
    text = '='.join(f[4:-2]) if len(f) >= 7 and f[-1] == 'ACK' else '='.join(f[4:-1]) if len(f) >= 6 else ''
    if not text.strip():
        return [('shiftIncomingMessage', 'false')]
    with office.lock:
        received.setdefault(f[1], []).append(text)
    return [('shiftIncomingMessage', 'true')]


@hub('requestMessagesList')
def message_list_hub(req):
    return [('MessagesList', json.dumps([{'Message': t} for t in templates()]))]


@rest('requestmessagelist')
def message_list(req):
    """mesg '<driverId>=<driverNo>' -> [{"Message": ...}]; an unknown driver gets none."""
    if office.driver(req.fields[0]).get('unknown'):
        return []
    return [{'Message': t} for t in templates()]
