"""Stand-in dispatch server answers for payments (a plugin of stubs/dispatch_server.py, not an office).

Each driver owes one open statement (the data key "driver_rent", else 25.00) until a payment for it
is reported with updateDriverPayment; then it moves to the payment history and the next one opens.
Saved cards are kept per driver (only the last four digits). Every payment the stand-in itself
takes (makepayment, the RMS page) is DECLINED. Tests pick the gateways the office names with
GET /api/supplier/standinpaymentmode?mesg=[gateway=<g>][=jobgateway=<g>] (a test control, not an
office call). "gateway" is the driver-balance gateway the office names (rms, paypalhere, sumup);
"jobgateway" the one for job fares (PaymentMethodType: "", direct, paypalhere, sumup).
"""
import itertools
import json
import re
import time

from dispatch_server import hub, rest, tcp, office
from dispatch_history import COMPLETED, job as history_job

mode = {'gateway': 'rms', 'jobgateway': ''}
statements, history, cards = {}, {}, {}
numbers = itertools.count(1)


def loose_fields(text):
    """The app's '{key:"value",...}' objects (keys unquoted) -> dict."""
    return dict(re.findall(r'(\w+):"([^"]*)"', text))


def money(value):
    try:
        return float(value)
    except (TypeError, ValueError):
        return 0.0


def luhn(number):
    digits = [int(c) for c in number if c.isdigit()]
    total = sum(d if i % 2 == 0 else (d * 2 - 9 if d > 4 else d * 2) for i, d in enumerate(reversed(digits)))
    return len(digits) >= 12 and len(digits) == len(number) and total % 10 == 0


def statement(driver):
    with office.lock:
        if driver not in statements:
            n = next(numbers)
            statements[driver] = {'id': str(n), 'no': 'ST%s-%d' % (driver, n), 'amount': '%.2f' % money(office.data.get('driver_rent', 25))}
        return statements[driver]


def rms_url(driver, st):
    """The page on this server: its address is the one the server logged when it started listening."""
    base = next((line.split('listening on ')[1] for line in office.lines if 'listening on ' in line), '')
    return '%s/api/supplier/rmspayment?mesg=%s=%s=%s' % (base, driver, st['id'], st['amount'])


@rest('standinpaymentmode')
def set_mode(req):
    f = req.fields
    for key, value in zip(f[0::2], f[1::2]):
        mode[key] = value
    return mode


@hub('requestDriverPay')
def driver_pay(req):
    asked = loose_fields(req.text)
    driver = asked.get('driverId', req.driver_id)
    st = statement(driver)
    return [('driverPay', json.dumps({'amount': st['amount'], 'tokendetails': 'token-%s-%s' % (driver, st['id']), 'statementno': st['no'],
                                      'Gateway': mode['gateway'], 'affiliatekey': 'affiliate-%s' % driver, 'statementid': st['id'],
                                      'url': rms_url(driver, st), 'ShowCCButton': True}))]


@hub('updateDriverPayment')
def update_driver_payment(req):
    """A payment taken for the open statement closes it; any other statement id or no transaction is refused."""
    paid = loose_fields(req.text)
    driver = paid.get('driverId', req.driver_id)
    st = statement(driver)
    if not paid.get('transId') or paid.get('statementid') != st['id']:
        return [('DriverPayment', json.dumps({'message': 'failed: no open statement %s' % paid.get('statementid', '')}))]
    with office.lock:
        history.setdefault(driver, []).append({'amount': paid.get('amount') or st['amount'], 'statementno': st['no'],
                                               'transId': paid['transId'], 'transTime': time.strftime('%d/%m/%Y %H:%M')})
        del statements[driver]
    return [('DriverPayment', json.dumps({'message': 'success'}))]


@hub('requestPaymentHistory')
def payment_history(req):
    driver = loose_fields(req.text).get('driverId', req.driver_id)
    return [('paymentHistory', json.dumps(history.get(driver, [])))]


@rest('rmspayment')
def rms_page(req):
    """The hosted card page of a statement, answered as the page the app reads after its payment."""
    f = req.fields
    if len(f) < 3 or f[1] != statement(f[0])['id']:
        return '<html><body><p>Failed to take payment-unknown statement</p></body></html>'
    return '<html><body><p>Failed to take payment-card declined</p></body></html>'


@hub('requestMakePayment')
def make_payment(req):
    """'request makepayment={BookingId:..,Total:..,CardNumber:..}': always declined."""
    pay = loose_fields(req.text)
    job = office.jobs.get(pay.get('BookingId', ''))
    if money(pay.get('Total')) <= 0:
        return [('makePayment', 'failed:Amount must be more than zero')]
    if pay.get('CardNumber') and not luhn(pay['CardNumber']):
        return [('makePayment', 'failed:Invalid card number')]
    if job is not None and job.get('TransId'):
        return [('makePayment', 'failed:Job %s is already paid' % pay['BookingId'])]
    return [('makePayment', 'declined:Card declined')]


@tcp('request paymentsummary=')
def payment_summary(req):
    """'request paymentsummary=<jobId>=<driverId>' -> the fare breakdown ConnectPaymentSystem takes.
    The job is one the office dispatched, else one of the driver's history (dispatch_history)."""
    job = office.jobs.get(req.fields[1] if len(req.fields) > 1 else '')
    done = [history_job(row)[1] for row in COMPLETED.get(req.fields[2] if len(req.fields) > 2 else '', []) if row[0] == req.fields[1]]
    if job is None and done:
        job = dict(done[0], Fare=done[0]['Fares'])
    if job is None:
        return 'x:Job %s is not known to the office' % (req.fields[1] if len(req.fields) > 1 else '')
    if job.get('TransId'):
        return 'x:Job %s is already paid' % job['JobId']
    shown = lambda key: 'true' if money(job.get(key)) > 0 else 'false'
    return json.dumps({'ShowFares': 'true', 'ShowSurcharge': 'true', 'ShowTip': 'true', 'ShowTotal': 'true',
                       'Fares': '%.2f' % money(job.get('Fare')), 'Surcharge': '%s' % office.data.get('card_surcharge_percent', 5),
                       'SurchargeType': 'percent', 'EditFares': 'false', 'ShowParking': 'true', 'ShowWaiting': 'true',
                       'EditParking': 'true', 'EditWaiting': 'false', 'Parking': '%.2f' % money(job.get('Parking')),
                       'Waiting': '%.2f' % money(job.get('Waiting')), 'BookingFee': '%.2f' % money(job.get('BookingFee')),
                       'ShowBookingFee': shown('BookingFee'), 'ExtraDropCharges': '%.2f' % money(job.get('ExtraDropCharges')),
                       'ShowExtraDropCharges': shown('ExtraDropCharges'), 'Gateway': mode['jobgateway'],
                       'tokendetails': 'token-job-%s' % job['JobId'], 'affiliatekey': 'affiliate-%s' % req.fields[2] if len(req.fields) > 2 else ''})


def card_of(req):
    try:
        return json.loads(req.text)
    except ValueError:
        return {}


@rest('requestdrivercclist')
def card_list(req):
    return cards.get(str(card_of(req).get('recordId')), [])


@rest('requestadddrivercc')
def card_add(req):
    card = card_of(req)
    number, driver = card.get('cardNumber', ''), str(card.get('recordId'))
    if not luhn(number):
        return 'failed:Invalid card number'
    if not 1 <= int(money(card.get('cardExpiryMM'))) <= 12 or int(money(card.get('cardExpiryYY'))) % 100 < int(time.strftime('%y')):
        return 'failed:Invalid card expiry'
    with office.lock:
        mine = cards.setdefault(driver, [])
        saved = dict(card, id=next(numbers), cardNumber='*' * (len(number) - 4) + number[-4:], isDefault=not mine or bool(card.get('isDefault')))
        if saved['isDefault']:
            for c in mine:
                c['isDefault'] = False
        mine.append(saved)
    return dict(saved, message='Card saved')


@rest('requestupdatedrivercc')
def card_default(req):
    card = card_of(req)
    with office.lock:
        mine = next((m for m in cards.values() if any(c['id'] == card.get('id') for c in m)), None)
        if mine is None:
            return 'failed:Card not found'
        for c in mine:
            c['isDefault'] = c['id'] == card['id']
        return dict(next(c for c in mine if c['id'] == card['id']), message='Default card changed')


@rest('requestremovedrivercc')
def card_remove(req):
    card = card_of(req)
    with office.lock:
        for mine in cards.values():
            for c in mine:
                if c['id'] == card.get('id'):
                    mine.remove(c)
                    if c['isDefault'] and mine:
                        mine[0]['isDefault'] = True
                    return 'success'
    return 'failed:Card not found'
