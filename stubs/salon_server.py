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
giftcard_orders = []  # the gift card orders posted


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


def giftcard_dropdown(form):
    names = list(DATA["giftcard_pictures"])
    return dict(DATA["giftcard"], top_image=names[0], event_images=",".join(names[1:]))


def giftcard_picture(colour, width=300, height=200):
    """A gift card picture: a PNG of one solid colour."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    rows = (b"\0" + bytes.fromhex(colour) * width) * height
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def giftcard_order(form):
    amounts = DATA["giftcard"]["amount_values"].replace(" ", "").split(",")
    if form.get("amount") not in amounts or not all(form.get(k) for k in (
            "recipient_name", "recipient_email", "total", "delivery_method", "transaction_id")):
        return {"status": False}
    giftcard_orders.append(form)
    return {"status": True, "order_number": len(giftcard_orders)}


ROUTES = {
    "/notifications": notifications,
    "/save_settings": save_settings,
    "/giftcard_dropdown": giftcard_dropdown,
    "/giftcard_order": giftcard_order,
}
for name, colour in DATA["giftcard_pictures"].items():
    ROUTES["/giftcard_images/" + name] = lambda form, colour=colour: giftcard_picture(colour)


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
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
