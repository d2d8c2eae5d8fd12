"""Stand-in dispatch server answers for plots and bids (a plugin of stubs/dispatch_server.py, not an office).

Its own small data set below: the plots (ranks) with the drivers queued on them and the jobs waiting
there. Counts are computed at each request: jobs waiting, jobs due within 30 minutes, and drivers
queued (the listed ones plus any live driver whose last position is nearest that plot). Drivers in
JOB_BIDDERS bid on jobs (with their own price), the others on zones. A zone bid is queued (its answer
gives the place in the queue); a job bid at or under the fare wins the job, which is then offered
to the driver as "JobId:{...}" and leaves the list.
"""
import json
import math
import time

from dispatch_server import hub, rest, office

PLOTS = [
    {'id': '1', 'name': 'STATION', 'lat': 51.5007, 'lng': -0.1246, 'queue': [['SALOON', 25], ['ESTATE', 12]]},
    {'id': '2', 'name': 'MARKET', 'lat': 51.49, 'lng': -0.13, 'queue': [['MPV', 5]]},
    {'id': '3', 'name': 'AIRPORT', 'lat': 51.47, 'lng': -0.05, 'queue': []},
]
# zone id, job id, minutes to pickup, pickup, drop-off, fare, vehicle
JOBS = [
    ['1', '7001', 10, '1 Station Road', '9 Market Street', '12.50', 'SALOON'],
    ['1', '7002', 45, '3 Station Road', 'Airport Way', '30.00', 'ESTATE'],
    ['3', '7003', 20, 'Terminal 1', '1 Station Road', '28.00', 'SALOON'],
]
JOB_BIDDERS = ['15']
zone_bids = {}
won = {}


def plot_of(lat, lng):
    return min(PLOTS, key=lambda p: math.hypot(p['lat'] - lat, p['lng'] - lng))['id']


def waiting(zone_id):
    return [j for j in JOBS if j[0] == zone_id and j[1] not in won]


def hhmm(minutes):
    return time.strftime('%H:%M', time.localtime(time.time() + minutes * 60))


def pickup(minutes):
    return time.strftime('%d/%m/%Y %H:%M', time.localtime(time.time() + minutes * 60))


@hub('requestPlots', 'requestPlotsBidding')
def plots(req):
    """'request plots=<driverId>' -> 'plot,jobs,jobs in 30 min,drivers' records joined by '>>'."""
    with office.lock:
        live = [plot_of(s['lat'], s['lng']) for s in office.drivers.values() if s.get('lat') is not None]
    rows = ['%s,%d,%d,%d' % (p['name'], len(waiting(p['id'])), len([j for j in waiting(p['id']) if j[2] <= 30]),
                             len(p['queue']) + live.count(p['id'])) for p in PLOTS]
    return [('plotsBiddings' if req.name.lower() == 'requestplotsbidding' else 'plots', '>>'.join(rows))]


@rest('requestPlots')
def plots_rest(req):
    return plots(req)[0][1]


@hub('requestPlotsDetails', 'requestBidDetails')
def plot_details(req):
    """PlotDetailModel JSON -> a JSON array of {Time, Vehicle}: the queue of a plot, or a zone's waiting jobs."""
    asked = json.loads(req.text)
    bid = req.name.lower() == 'requestbiddetails'
    plot = next((p for p in PLOTS if p['id'] == str(asked.get('PlotId')) or p['name'] == asked.get('PlotName')), None)
    if plot is None:
        rows = []
    elif bid:
        rows = [{'Time': pickup(j[2]), 'Vehicle': j[6]} for j in waiting(plot['id'])]
    else:
        rows = [{'Time': hhmm(-m), 'Vehicle': v} for v, m in plot['queue']]
    return [('bidDetails' if bid else 'plotDetails', json.dumps(rows))]


@hub('requestBidding', 'requestPlotsBiddingDetails')
def bidding(req):
    """'request bidding=<driverId>[=jsonstring|{...}]' -> zone records, or job records with the column flags."""
    event = 'plotBiddingDetails' if req.name.lower() == 'requestplotsbiddingdetails' else 'biddingList'
    if req.fields[1] in JOB_BIDDERS:
        rows = ['<<'.join([z, p['name'], str(len(waiting(z))), jid, pickup(m), pick, drop, fare, veh] + ['1'] * 7)
                for z, jid, m, pick, drop, fare, veh in JOBS if jid not in won for p in PLOTS if p['id'] == z]
    else:
        rows = ['%s<<%s<<%d' % (p['id'], p['name'], len(waiting(p['id']))) for p in PLOTS]
    return [(event, '>>'.join(rows))]


@hub('requestDriverBid')
def zone_bid(req):
    """'driver bid=<zoneId>=<driverId>=0=<zoneName>[=jsonstring|...]' -> the driver's place in the zone's queue."""
    plot = next((p for p in PLOTS if p['id'] == req.fields[1]), None)
    if plot is None:
        return [('driverBid', 'invalid:Unknown zone')]
    if not waiting(plot['id']):
        return [('driverBid', 'false:No jobs in %s' % plot['name'])]
    with office.lock:
        queue = zone_bids.setdefault(plot['id'], [])
        if req.fields[2] not in queue:
            queue.append(req.fields[2])
        place = queue.index(req.fields[2]) + 1
    return [('driverBid', json.dumps({'Message': 'Bid sent successfully for %s, place %d' % (plot['name'], place),
                                      'AllocatedJobId': 0}))]


@hub('requestdriverJobBid')
def job_bid(req):
    """DrvBidModel JSON -> 'JobId:{job}' when the price is at most the fare, else the reason."""
    bid = json.loads(req.text)
    job = next((j for j in JOBS if j[1] == bid.get('JobId')), None)
    if job is None or job[1] in won:
        return [('driverJobBid', 'false:Job is no longer available')]
    try:
        price = float(bid.get('DriverPrice') or job[5])
    except ValueError:
        return [('driverJobBid', 'invalid:Price not readable')]
    if price > float(job[5]):
        return [('driverJobBid', 'false:Price above the fare')]
    with office.lock:
        won[job[1]] = bid.get('DriverId')
    offer = {'JobId': job[1], 'Pickup': job[3], 'Destination': job[4], 'PickupDateTime': pickup(job[2]),
             'Cust': 'Bid Customer', 'Mob': '07700900000', 'Fare': '%.2f' % (price or float(job[5])),
             'Vehicle': job[6], 'Account': '', 'Lug': '0', 'Passengers': '1', 'Journey': 'One Way',
             'Payment': 'Cash', 'Special': '', 'Extra': '0', 'Via': '', 'Did': bid.get('DriverId'),
             'Parking': '2.00', 'Waiting': '0.50'}
    with office.lock:
        office.jobs[job[1]] = offer
    return [('driverJobBid', 'JobId:' + json.dumps(offer))]
