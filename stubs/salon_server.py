#!/usr/bin/env python3
"""Stand-in for the salon's server, which can't be had here.

Serves every URL that the app calls, on the address that Globals.BASE_URL names
(127.0.0.1:8765), computing each answer from salon_data.json beside it and from what
is posted, and keeping what is posted in memory for as long as it runs.
Run: python3 stubs/salon_server.py [port]
"""
import json
import os
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "salon_data.json")) as f:
    DATA = json.load(f)

settings = {}  # email -> the choices posted for it
newsletter = set()  # the addresses signed up
reservations = []  # the appointment requests posted
giftcard_orders = []  # the gift card orders posted
BASE = "http://127.0.0.1:8765/"  # set from the port in __main__


def notifications(form):
    rows = DATA["notifications"]
    return {"status": len(rows) > 0, "notifications": rows}


def save_settings(form):
    email = form.get("email", "").strip()
    if not email:
        return {"status": False}
    settings[email] = {"email_option": form.get("email_option", "0"),
                       "text_option": form.get("text_option", "0")}
    return {"status": True}


def hours(form):
    return {"config_hours": DATA["hours"]}


def join_newsletter(form):
    email = form.get("email", "").strip().lower()
    if not email or email in newsletter:
        return {"msg": 0}
    newsletter.add(email)
    return {"msg": 1}


def picture_url(name):
    return BASE + "images/" + name + ".png" if name else ""


def staff(form):
    rows = []
    for member in DATA["staff"]:
        row = {key: member[key] for key in ("staff_id", "name", "designation", "hours", "description",
                                            "staff_services", "show_staff_request_appt")}
        row["image"] = picture_url(member["image"])
        row["gallery_url"] = ",".join(picture_url(name) for name in member["gallery"])
        for i in range(4):
            name, title = member["products"][i] if i < len(member["products"]) else ("", "")
            row["product%d" % (i + 1)], row["product%d_name" % (i + 1)] = picture_url(name), title
        rows.append(row)
    return {"staff": rows}


def reservation(form):
    if not form.get("name", "").strip() or not form.get("email", "").strip():
        return {"status": False}
    reservations.append(form)
    return {"status": True}


def png(rgb, width=16, height=16):
    """A PNG of one solid colour."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    rows = (b"\0" + rgb * width) * height
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def picture(name):
    """A staff or special picture, its colour made from its name."""
    return png(zlib.crc32(name.encode()).to_bytes(4, "big")[:3])


def giftcard_dropdown(form):
    names = list(DATA["giftcard_pictures"])
    return dict(DATA["giftcard"], top_image=names[0], event_images=",".join(names[1:]))


def giftcard_order(form):
    amounts = DATA["giftcard"]["amount_values"].replace(" ", "").split(",")
    if form.get("amount") not in amounts or not all(form.get(k) for k in (
            "recipient_name", "recipient_email", "total", "delivery_method", "transaction_id")):
        return {"status": False}
    giftcard_orders.append(form)
    return {"status": True, "order_number": len(giftcard_orders)}


def beacon_info(form):
    for beacon in DATA["beacons"]:
        if str(beacon["major"]) == form.get("major") and str(beacon["minor"]) == form.get("minor"):
            return {"status": True, "beacon_name": beacon["name"],
                    "special_title": beacon["special_title"], "special_image": picture_url(beacon["special_image"])}
    return {"status": False}


ROUTES = {
    "/notifications": notifications,
    "/save_settings": save_settings,
    "/hours": hours,
    "/newsletter": join_newsletter,
    "/staff": staff,
    "/reservation": reservation,
    "/giftcard_dropdown": giftcard_dropdown,
    "/giftcard_order": giftcard_order,
    "/beacon_info": beacon_info,
}
pictures = [beacon["special_image"] for beacon in DATA["beacons"] if beacon["special_image"]]
for member in DATA["staff"]:
    pictures += [member["image"]] + member["gallery"] + [p[0] for p in member["products"]]
for name in pictures:
    ROUTES["/images/%s.png" % name] = lambda form, name=name: picture(name)
for name, colour in DATA["giftcard_pictures"].items():
    ROUTES["/giftcard_images/" + name] = lambda form, colour=colour: png(bytes.fromhex(colour), 300, 200)


class Handler(BaseHTTPRequestHandler):

    def answer(self, query):
        path = urlparse(self.path).path
        route = ROUTES.get(path)
        if route is None:
            self.send_error(404)
            return
        result = route({name: values[0] for name, values in parse_qs(query).items()})
        body = result if isinstance(result, bytes) else json.dumps(result).encode()
        self.send_response(200)
        self.send_header("Content-Type", "image/png" if isinstance(result, bytes) else "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        self.answer(urlparse(self.path).query)

    def do_POST(self):
        length = int(self.headers.get("Content-Length", 0))
        self.answer(self.rfile.read(length).decode())


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    BASE = "http://127.0.0.1:%d/" % port
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
