#!/usr/bin/env python3
"""Stand-in for the app's server, which can't be had: answers the calls that the app makes
(getData.php, admin/, admin/getDataNotif.php, admin/getDataPasaran.php) from data.json beside
it, read afresh at each request, and serves the pages that the config names.

Usage: python3 stubs/server.py [port (8080)] [data file (stubs/data.json)]
"""
import json
import os
import re
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
DATA = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")


def form_fields(body):
    """The fields of a multipart/form-data body, as the app's Ajax class writes them."""
    return dict(re.findall(r'name="([^"]+)";?\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n', body, re.S))


def newest_first(rows, key):
    return sorted(rows, key=lambda row: (row[key], row.get("id", 0)), reverse=True)


def page(rows, query):
    """The rows from ?start= on, at most ?length= of them (all when the request gives no paging)."""
    start = int(query.get("start", ["0"])[0])
    length = query.get("length")
    return rows[start:start + int(length[0])] if length else rows[start:]


def result_as_notification(result):
    return {"id": result["id"],
            "title": "Result " + result["jenis_pasaran"].upper(),
            "content": "%s (%s) %s" % (result["result"], result["shio"], result["keterangan"]),
            "date_saved": result["tanggal"] + " 00:00:00"}


class Handler(BaseHTTPRequestHandler):
    def base(self):
        return "http://%s/" % (self.headers.get("Host") or "localhost:%d" % PORT)

    def answer(self, status, content_type, text):
        body = text.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        with open(DATA, encoding="utf-8") as f:
            pages = json.load(f)["pages"]
        name = urlparse(self.path).path.lstrip("/")
        if name == "" or name in pages.values():
            title = next((key for key, value in pages.items() if value == name), "index")
            self.answer(200, "text/html", "<html><body><h1>%s</h1></body></html>" % title)
        else:
            self.answer(404, "text/html", "<html><body>Not found</body></html>")

    def do_POST(self):
        url = urlparse(self.path)
        query = parse_qs(url.query)
        length = int(self.headers.get("Content-Length") or 0)
        fields = form_fields(self.rfile.read(length).decode("utf-8", "replace"))
        with open(DATA, encoding="utf-8") as f:
            data = json.load(f)
        notifications = newest_first(data["notifications"], "date_saved")
        results = newest_first(data["results"], "tanggal")
        base = self.base()

        if url.path == "/getData.php" and fields.get("callback") == "draw":
            reply = {"result": 1, "msg": "", "getDataURL": base + "getData.php", "webViewURL": base,
                     "intent": data["intent"],
                     "noHistory": [base + p for p in data["noHistory"]],
                     "marginTopNegativeList": [base + p for p in data["marginTopNegativeList"]],
                     "marginTopNegative": data["marginTopNegative"]}
            for key, name in data["pages"].items():
                reply[key + "URL"] = base + name
            for key in ("version", "proxy"):
                if key in data:
                    reply[key] = data[key]
        elif url.path == "/admin/" and fields.get("notif") == "1":
            reply = {"result": 1, "msg": "", "data": notifications[:1],
                     "pasaran": [result_as_notification(r) for r in results[:1]]}
        elif url.path == "/admin/getDataNotif.php":
            reply = {"result": 1, "msg": "", "data": page(notifications, query)}
        elif url.path == "/admin/getDataPasaran.php":
            reply = {"result": 1, "msg": "", "data": [{k: r[k] for k in ("tanggal", "jenis_pasaran", "result", "shio", "keterangan")}
                                                      for r in page(results, query)]}
        else:
            reply = {"result": 0, "msg": "unknown request"}
        self.answer(200, "application/json", json.dumps(reply))


if __name__ == "__main__":
    print("stand-in server on http://localhost:%d/ with %s" % (PORT, DATA), flush=True)
    ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
