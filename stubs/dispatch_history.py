"""Stand-in dispatch server answers for the job history and earnings screen (a plugin of
stubs/dispatch_server.py, not an office): REST requestjoblist.

Its own small data set below: each driver's completed jobs, dated relative to now (today's ones
never before midnight). mesg is the app's HistroyJobModel JSON: FetchType 0 asks for the jobs (an
empty list comes with the Message "No jobs"), 1 for the totals by payment type; FilterFrom/FilterTo
are days "dd/MM/yyyy" (both ends counted), or "" for the current shift, which this stand-in counts
from midnight (it keeps no shift times).
"""
import json
from datetime import datetime, timedelta

from dispatch_server import rest

# driver id -> (job id, days ago, minutes ago, from, to, PaymentTypeId 1 cash 2 card 3 account 6 card paid,
#               Fares, Parking, Waiting, Extra, DiscountValue, BookingFee, Congestion, AgentFee)
COMPLETED = {
    '12': [('7001', 0, 20, '1 Station Road', '9 Market Street', 1, 12.50, 0, 0, 0, 0, 0, 0, 0),
           ('7002', 0, 45, 'Airport Way', '1 Station Road', 2, 20.00, 2.00, 0, 0, 0, 0, 0, 0),
           ('7003', 0, 70, '9 Market Street', 'Airport Way', 3, 30.00, 0, 3.00, 0, 1.00, 1.50, 0, 0),
           ('6001', 3, 0, '1 Station Road', 'Airport Way', 1, 15.00, 0, 0, 0, 0, 0, 0, 0),
           ('6002', 10, 0, 'Airport Way', '9 Market Street', 3, 40.00, 0, 0, 0, 0, 0, 0, 0)],
}
CHARGES = ('Fares', 'Parking', 'Waiting', 'Extra', 'DiscountValue', 'BookingFee', 'Congestion', 'AgentFee')


def when(days, minutes):
    now = datetime.now()
    midnight = now.replace(hour=0, minute=0, second=0, microsecond=0)
    return max(now - timedelta(minutes=minutes), midnight) - timedelta(days=days)


def job(row):
    t = when(row[1], row[2])
    out = dict(zip(CHARGES, row[6:]), JobId=int(row[0]), FromAddress=row[3], ToAddress=row[4], PaymentTypeId=row[5],
               PickupDateTime=t.strftime('%d/%m/%Y %H:%M'))
    out['TotalCharges'] = round(sum(out[c] for c in CHARGES if c != 'DiscountValue') - out['DiscountValue'], 2)
    return t, out


def in_range(t, ask):
    if not ask.get('FilterFrom') and not ask.get('FilterTo'):
        return t.date() == datetime.now().date()
    start = datetime.strptime(ask.get('FilterFrom') or ask['FilterTo'], '%d/%m/%Y').date()
    end = datetime.strptime(ask.get('FilterTo') or ask['FilterFrom'], '%d/%m/%Y').date()
    return start <= t.date() <= end


@rest('requestjoblist')
def job_list(req):
    try:
        ask = json.loads(req.text)
        jobs = [j for t, j in map(job, COMPLETED.get(str(ask.get('DrvId')), [])) if in_range(t, ask)]
    except (ValueError, KeyError, TypeError):
        return {'Message': 'Bad request', 'Joblist': []}
    if ask.get('FetchType') != 1:
        return {'Message': '' if jobs else 'No jobs', 'Joblist': jobs}
    kinds = {'Cash': [j for j in jobs if j['PaymentTypeId'] not in (2, 3, 6)],
             'Card': [j for j in jobs if j['PaymentTypeId'] in (2, 6)],
             'Account': [j for j in jobs if j['PaymentTypeId'] == 3]}
    summary = {'TotalCharges': round(sum(j['TotalCharges'] for j in jobs), 2)}
    for kind, js in kinds.items():
        summary['Total%sJobs' % kind] = len(js)
        summary['Total' + kind] = round(sum(j['TotalCharges'] for j in js), 2)
    return {'Message': '', 'JobSummary': summary}
