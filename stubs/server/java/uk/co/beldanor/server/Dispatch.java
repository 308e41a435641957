// Stand-in for the booking server's dispatch side (part of the local booking-server stand-in):
// the gazetteer, the fleet, quotes, and the bookings whose vehicles move toward their pickups
// as the server clock runs.
package uk.co.beldanor.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class Dispatch {

    static final String NEW = "NEW", ENROUTE = "ENROUTE", ARRIVED = "ARRIVED", POB = "POB",
            COMPLETED = "COMPLETED", CANCELLED = "CUSTOMER_CANCELLED";
    static final double ROAD_FACTOR = 1.3, KM_PER_MINUTE = 0.5;
    static final long MINUTE = 60000L, DISPATCH_LEAD = 15 * MINUTE, BOARDING = 2 * MINUTE,
            RIDE_WITHOUT_DESTINATION = 10 * MINUTE;
    static final double BASE_FARE = 3.00, PER_KM = 1.60, LARGE_PARTY_FACTOR = 1.5, PER_WAITING_MINUTE = 0.20;
    static final double FIXED_PRICE_UP_TO_KM = 10, ESTIMATE_SPREAD = 1.15;

    static final class Place {
        String description, postcode;
        double lat, lon;
    }

    static final class Leg {
        final double fromLat, fromLon, toLat, toLon;
        final long start, end;

        Leg(double fromLat, double fromLon, double toLat, double toLon, long start) {
            this.fromLat = fromLat;
            this.fromLon = fromLon;
            this.toLat = toLat;
            this.toLon = toLon;
            this.start = start;
            this.end = start + driveMillis(fromLat, fromLon, toLat, toLon);
        }
    }

    static final class Vehicle {
        String id, registration, description, driver, badge;
        int seats;
        double lat, lon;
        Leg leg;
        Booking job;

        double[] position(long t) {
            if (leg == null) return new double[]{lat, lon};
            double f = leg.end <= leg.start ? 1 : Math.max(0, Math.min(1, (t - leg.start) / (double) (leg.end - leg.start)));
            return new double[]{leg.fromLat + (leg.toLat - leg.fromLat) * f, leg.fromLon + (leg.toLon - leg.fromLon) * f};
        }

        void park(long t) {
            double[] p = position(t);
            lat = p[0];
            lon = p[1];
            leg = null;
            job = null;
        }
    }

    static final class Booking {
        String reference, customerReference, userId, requestId, status = NEW;
        String pickupDescription, destDescription, note, cardId, email, voucher;
        double pickupLat, pickupLon, destLat, destLon, voucherAmount, fare, waitingPrice, totalPrice;
        boolean hasDestination;
        int passengers;
        long bookTime, dispatchAt, arrivedAt, boardedAt, completedAt, waitingMinutes;
        Vehicle vehicle;
        String rating, feedback, tip;
    }

    final List<Place> gazetteer = new ArrayList<>();
    final List<Vehicle> fleet = new ArrayList<>();
    final Map<String, Booking> bookings = new LinkedHashMap<>();
    private final Random random;
    private int nextReference = 300001;

    Dispatch(Random random) {
        this.random = random;
        for (String[] f : BookingServer.rows("gazetteer.csv")) {
            Place p = new Place();
            p.description = f[0];
            p.lat = Double.parseDouble(f[1]);
            p.lon = Double.parseDouble(f[2]);
            String[] parts = f[0].split(",");
            p.postcode = parts[parts.length - 1].trim();
            gazetteer.add(p);
        }
        for (String[] f : BookingServer.rows("fleet.csv")) {
            Vehicle v = new Vehicle();
            v.id = f[0];
            v.registration = f[1];
            v.description = f[2];
            v.driver = f[3];
            v.badge = f[4];
            v.seats = Integer.parseInt(f[5]);
            v.lat = Double.parseDouble(f[6]);
            v.lon = Double.parseDouble(f[7]);
            fleet.add(v);
        }
    }

    // Geography

    static double roadKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * ROAD_FACTOR;
    }

    static long driveMillis(double lat1, double lon1, double lat2, double lon2) {
        return Math.round(roadKm(lat1, lon1, lat2, lon2) / KM_PER_MINUTE * MINUTE);
    }

    /** Degrees as the app reads vehicle positions: whole numbers of degrees x 3,600,000. */
    static String milliArcSeconds(double degrees) {
        return String.valueOf(Math.round(degrees * 3600000.0));
    }

    static double fare(double km, int passengers) {
        double price = BASE_FARE + PER_KM * km;
        return passengers > 4 ? price * LARGE_PARTY_FACTOR : price;
    }

    // Gazetteer

    List<Place> find(String query, Double lat, Double lon) {
        String[] words = query.toLowerCase(Locale.UK).replaceAll("[^a-z0-9 ]", " ").trim().split("\\s+");
        String squashed = query.toLowerCase(Locale.UK).replaceAll("[^a-z0-9]", "");
        List<Place> found = new ArrayList<>();
        for (Place p : gazetteer) {
            String text = p.description.toLowerCase(Locale.UK).replaceAll("[^a-z0-9 ]", " ");
            boolean all = true;
            for (String w : words) all &= (" " + text).contains(" " + w);
            if (all || text.replace(" ", "").contains(squashed)) found.add(p);
        }
        if (lat != null && lon != null) {
            Collections.sort(found, Comparator.comparingDouble(p -> roadKm(lat, lon, p.lat, p.lon)));
        }
        return found;
    }

    Place nearestPlace(double lat, double lon) {
        Place best = null;
        for (Place p : gazetteer) {
            if (best == null || roadKm(lat, lon, p.lat, p.lon) < roadKm(lat, lon, best.lat, best.lon)) best = p;
        }
        return best;
    }

    // Bookings

    Booking book(Booking b, long now) {
        advance(now);
        b.reference = String.valueOf(nextReference++);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
        b.customerReference = code.toString();
        b.fare = fare(b.hasDestination ? roadKm(b.pickupLat, b.pickupLon, b.destLat, b.destLon)
                : KM_PER_MINUTE * RIDE_WITHOUT_DESTINATION / MINUTE, b.passengers);
        b.dispatchAt = Math.max(now, b.bookTime - DISPATCH_LEAD);
        bookings.put(b.reference, b);
        advance(now);
        return b;
    }

    boolean cancel(Booking b, long now) {
        advance(now);
        if (!NEW.equals(b.status) && !ENROUTE.equals(b.status) && !ARRIVED.equals(b.status)) return false;
        b.status = CANCELLED;
        if (b.vehicle != null) release(b.vehicle, now);
        advance(now);
        return true;
    }

    /** Moves the pickup of a booking whose passenger is not yet on board; an en-route car turns for it. */
    boolean movePickup(Booking b, double lat, double lon, long now) {
        advance(now);
        if (!NEW.equals(b.status) && !ENROUTE.equals(b.status)) return false;
        b.pickupLat = lat;
        b.pickupLon = lon;
        if (b.vehicle != null) {
            double[] p = b.vehicle.position(now);
            b.vehicle.leg = new Leg(p[0], p[1], lat, lon, now);
        }
        advance(now);
        return true;
    }

    /** Runs every dispatch, arrival, boarding and drop-off that falls due up to now, in time order. */
    void advance(long now) {
        while (true) {
            Booking next = null;
            long at = Long.MAX_VALUE;
            for (Booking b : bookings.values()) {
                long t = nextEvent(b);
                if (t <= now && t < at) {
                    at = t;
                    next = b;
                }
            }
            if (next == null) return;
            step(next, at);
        }
    }

    private long nextEvent(Booking b) {
        switch (b.status) {
            case NEW: return b.dispatchAt;
            case ENROUTE: return b.vehicle.leg.end;
            case ARRIVED: return Math.max(b.arrivedAt, b.bookTime) + BOARDING;
            case POB: return b.vehicle.leg != null ? b.vehicle.leg.end : b.boardedAt + RIDE_WITHOUT_DESTINATION;
            default: return Long.MAX_VALUE;
        }
    }

    private void step(Booking b, long t) {
        switch (b.status) {
            case NEW:
                Vehicle v = nearestFree(b.pickupLat, b.pickupLon, b.passengers, t);
                if (v == null) {
                    b.dispatchAt = Long.MAX_VALUE;
                    return;
                }
                double[] p = v.position(t);
                v.leg = new Leg(p[0], p[1], b.pickupLat, b.pickupLon, t);
                v.job = b;
                b.vehicle = v;
                b.status = ENROUTE;
                return;
            case ENROUTE:
                b.status = ARRIVED;
                b.arrivedAt = t;
                return;
            case ARRIVED:
                b.status = POB;
                b.boardedAt = t;
                b.waitingMinutes = (t - b.arrivedAt) / MINUTE;
                b.waitingPrice = PER_WAITING_MINUTE * ((t - Math.max(b.arrivedAt, b.bookTime)) / MINUTE);
                b.vehicle.park(t);
                if (b.hasDestination) {
                    b.vehicle.leg = new Leg(b.pickupLat, b.pickupLon, b.destLat, b.destLon, t);
                }
                b.vehicle.job = b;
                return;
            default:
                b.status = COMPLETED;
                b.completedAt = t;
                b.totalPrice = Math.max(0, b.fare + b.waitingPrice - b.voucherAmount);
                release(b.vehicle, t);
        }
    }

    private void release(Vehicle v, long t) {
        v.park(t);
        for (Booking w : bookings.values()) {
            if (NEW.equals(w.status) && w.dispatchAt == Long.MAX_VALUE) w.dispatchAt = t;
        }
    }

    Vehicle nearestFree(double lat, double lon, int passengers, long t) {
        Vehicle best = null;
        double bestKm = Double.MAX_VALUE;
        for (Vehicle v : fleet) {
            if (v.job != null || v.seats < passengers) continue;
            double[] p = v.position(t);
            double km = roadKm(p[0], p[1], lat, lon);
            if (km < bestKm) {
                bestKm = km;
                best = v;
            }
        }
        return best;
    }

    int largestVehicle() {
        int seats = 0;
        for (Vehicle v : fleet) seats = Math.max(seats, v.seats);
        return seats;
    }

    /** When a busy vehicle expects to be free again, and where: its drop-off (or pickup when no destination). */
    private long freeAgain(Vehicle v) {
        Booking b = v.job;
        long ride = b.hasDestination ? driveMillis(b.pickupLat, b.pickupLon, b.destLat, b.destLon) : RIDE_WITHOUT_DESTINATION;
        long end;
        if (POB.equals(b.status)) end = b.boardedAt + ride;
        else end = Math.max(ENROUTE.equals(b.status) ? v.leg.end : b.arrivedAt, b.bookTime) + BOARDING + ride;
        return end;
    }

    /**
     * Minutes until a car can reach the point: from the nearest free vehicle, or else from the
     * vehicle that frees first; in that case also the fully-booked interval from now until then.
     */
    long[] waitAt(double lat, double lon, long now) {
        advance(now);
        Vehicle free = nearestFree(lat, lon, 1, now);
        if (free != null) {
            double[] p = free.position(now);
            return new long[]{Math.max(1, (long) Math.ceil(driveMillis(p[0], p[1], lat, lon) / (double) MINUTE)), 0};
        }
        long bestArrival = Long.MAX_VALUE, bestFree = Long.MAX_VALUE;
        for (Vehicle v : fleet) {
            Booking b = v.job;
            long freeAt = freeAgain(v);
            double endLat = b.hasDestination ? b.destLat : b.pickupLat, endLon = b.hasDestination ? b.destLon : b.pickupLon;
            long arrival = freeAt + driveMillis(endLat, endLon, lat, lon);
            if (arrival < bestArrival) bestArrival = arrival;
            if (freeAt < bestFree) bestFree = freeAt;
        }
        return new long[]{Math.max(1, (long) Math.ceil((bestArrival - now) / (double) MINUTE)), bestFree};
    }

    /** The user's past pickups, newest first and each once, as places the app can save. */
    List<Booking> savedPickups(String userId) {
        List<Booking> mine = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        List<Booking> all = new ArrayList<>(bookings.values());
        Collections.reverse(all);
        for (Booking b : all) {
            if (b.userId.equals(userId) && !seen.contains(b.pickupDescription) && mine.size() < 10) {
                seen.add(b.pickupDescription);
                mine.add(b);
            }
        }
        return mine;
    }

    static List<String[]> parse(InputStream in) throws IOException {
        List<String[]> rows = new ArrayList<>();
        BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; (line = r.readLine()) != null; ) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                String[] f = line.split("\\|");
                for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
                rows.add(f);
            }
        }
        return rows;
    }
}
