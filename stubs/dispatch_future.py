"""Stand-in dispatch server answers for future (pre-booked) and follow-on jobs (a plugin of
stubs/dispatch_server.py, not an office).

Its own small data set below: the pre-booked jobs of each driver, with their pickup given in minutes
from now. The office keeps who holds which job: an accept (code 16) gives the job to the driver
unless another driver holds it or it is withdrawn; reject (11) and hand-back (10) free it (a freed
pre-booked job leaves the driver's list); a start is confirmed only for a job not held by someone
else and not withdrawn. Offers themselves are
pushed with POST /control/push, e.g. {"event": "sendPreJob", "payload": "PreJobId:{...}"} or
{"event": "sendFoj", "payload": "fojJobId:{...}"}.
"""
import time

from dispatch_server import hub, rest, office

# driver id -> (job id, minutes to pickup, pickup, destination, customer, fare, vehicle)
PREBOOKED = {
    '12': [('8001', 90, '1 Station Road', 'Airport Way', 'Mrs Green', '28.00', 'SALOON'),
           ('8002', 60 * 26, '9 Market Street', '1 Station Road', 'Mr Brown', '9.50', 'SALOON')],
    '15': [('8003', 120, 'Airport Way', '9 Market Street', 'Ms White', '31.00', 'ESTATE')],
}
WITHDRAWN = ['8999']
holder = {job[0]: driver for driver, jobs in PREBOOKED.items() for job in jobs}


def take(job, driver):
    """Gives the job to the driver unless it is withdrawn or another driver holds it."""
    with office.lock:
        if job in WITHDRAWN or holder.get(job, driver) != driver:
            return 'false'
        holder[job] = driver
        return 'true'


def free(job, driver):
    with office.lock:
        if holder.get(job) == driver:
            del holder[job]
    return 'true'


def action(req):
    """'<foj|prejob> action button=<job>=<driver>=<code>' -> (code, answer)."""
    job, driver, code = req.fields[1], req.fields[2], req.fields[3]
    return code, take(job, driver) if code == '16' else free(job, driver)


@hub('fojActionButton')
def foj_action(req):
    code, answer = action(req)
    return [('fojJobAccepted' if code == '16' else 'fojJobRejected', answer)]


@rest('acceptfoj')
def accept_foj(req):
    return action(req)[1]


@hub('preJobActionButton')
def prejob_action(req):
    code, answer = action(req)
    return [('preJobAccepted' if code == '16' else 'preJobRejected', answer)]


def start(req):
    """'verify start <foj|PreJob>=<job>=<driver>[=android]' -> "true" when the job may be started."""
    return take(req.fields[1], req.fields[2])


@hub('fojJobStart')
def foj_start(req):
    return [('fojJobStarted', start(req))]


@hub('preJobStart')
def prejob_start(req):
    return [('preJobStarted', start(req))]


@rest('requestfuturejoblist')
def future_list(req):
    """mesg '<driverId>=<driverNo>=<version>' -> the pre-booked jobs the driver still holds."""
    driver = req.fields[0]
    jobs = []
    for job, minutes, pick, dest, cust, fare, vehicle in PREBOOKED.get(driver, []):
        if holder.get(job) != driver:
            continue
        jobs.append({'JobId': job, 'Pickup': pick, 'Destination': dest,
                     'PickupDateTime': time.strftime('%d/%m/%Y %H:%M', time.localtime(time.time() + minutes * 60)),
                     'Cust': cust, 'Mob': '07700900000', 'Fare': fare, 'Vehicle': vehicle, 'Account': '', 'Lug': '0',
                     'Passengers': '1', 'Journey': 'One Way', 'Payment': 'Cash', 'Special': '', 'Extra': '0',
                     'Via': '', 'Did': driver, 'BabySeats': '', 'ShowFares': '1', 'JobCode': '', 'DriverFares': fare,
                     'Waiting': '0', 'Parking': '0', 'AgentFees': '0', 'ShowSummary': '0'})
    return jobs
