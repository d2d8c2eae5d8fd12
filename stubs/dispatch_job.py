"""Stand-in dispatch server answers for the current job (a plugin of stubs/dispatch_server.py, not an office).

Answers the job's requests other than accept/arrive/POB/STC/clear (those are in dispatch_server.py):
reject and no-pickup with the office's authorisation (granted after AUTH_SECONDS), no pickup
without it, recover, ring back, the plots a job can be directed to (from dispatch_plots.PLOTS),
the plot chosen, a new destination, a new payment type, an account job's charges and the
customer's signature for them.
"""
import json

from dispatch_server import hub, office, HUB

AUTH_SECONDS = 1
_action_button = HUB['actionbutton']


def fields(req, n):
    """The '='-fields of the request, padded with '' to n."""
    return req.fields + [''] * (n - len(req.fields))


def authorise(req, first, later, answer):
    """Acknowledges a request for the office's authorisation, then pushes the office's answer."""
    conn = req.conn
    office.later(AUTH_SECONDS, lambda: office.push(later, answer, conn=conn))
    return [(first, 'true')]


@hub('actionButton')
def action_button(req):
    """'action button=<job>=<drv>=10=...' is a no pickup; every other status as dispatch_server."""
    if fields(req, 4)[3] == '10':
        return [('noPickup', 'true')]
    return _action_button(req)


@hub('requestRejectJobAuth')
def reject_auth(req):
    return authorise(req, 'RejectJobAuth', 'rejectJobStatus', 'auth status=yes')


@hub('requestNoPickup')
def no_pickup_auth(req):
    return authorise(req, 'noPickupAuth', 'noPickupStatus', 'yes')


@hub('requestRecoverJob')
def recover(req):
    return authorise(req, 'recoverJob', 'recoverStatus', 'yes')


@hub('requestRingback')
def ring_back(req):
    mob = fields(req, 4)[3]
    if not mob.strip():
        return [('responseRingback', 'Error:No customer number')]
    return [('responseRingback', 'Success:The customer on %s will be called back' % mob)]


@hub('requestChangePlot')
def change_plot(req):
    from dispatch_plots import PLOTS
    return [('changePlot', '>>'.join('%s,%s' % (p['id'], p['name']) for p in PLOTS))]


@hub('requestSelectAsDirected')
def select_as_directed(req):
    from dispatch_plots import PLOTS
    f = fields(req, 5)
    ok = any(p['id'] == f[3] and p['name'] == f[4] for p in PLOTS)
    return [('selectAsDirected', 'true' if ok else 'false')]


@hub('requestChangeDestination')
def change_destination(req):
    """'request change destination=<drv>=<job>=<address>': the address with the nearest zone's plot."""
    address = fields(req, 4)[3].strip()
    if not address:
        return [('changeDestination', 'invalid address')]
    return [('changeDestination', '%s<<<%s' % (address, office.data['zones'][0]['address'].split(',')[0]))]


@hub('requestChangePaymentType')
def change_payment(req):
    model = json.loads(req.text.split('=', 1)[1])
    return [('changePaymentType', 'true:' + model['NewPaymentType'])]


@hub('requestAccountCharges')
def account_charges(req):
    """'request account charges=<job>=<drv>=<drvNo>': the job's fare and account, as offered."""
    job = office.jobs.get(fields(req, 2)[1])
    if job is None:
        return [('AccountCharges', 'failed:unknown job')]
    return [('AccountCharges', 'charges=%s=%s' % (job.get('Fare', '0.00'), job.get('Account', '')))]


@hub('requestMakeSignature')
def make_signature(req):
    signed = json.loads(req.text.split('jsonstring|', 1)[1]).get('Signature')
    return [('makeSignature', 'true' if signed else 'false:No signature')]
