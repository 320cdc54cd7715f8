#!/usr/bin/env python3
"""Stand-in for the repair web service that the app talks to, which can't be had here (see README).

Answers the app's JSON POSTs ValidateUser, FindComponentByRepairId, FindComponentByCriteria and
LoadRepairFile from a data file; the last segment of the path names the service. Login tokens and
the guests' scan counts are kept in memory, so a restarted service has forgotten them.

    python3 repair_service.py [--port 8089] [--data repair_data.json]
"""
import argparse
import json
import os
import secrets
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

SUMMARY_FIELDS = ("RepairId", "ComponentNo", "SerialNo", "ProductionDate", "ComponentCategory", "ComponentId")
FILE_FIELDS = ("RepairId", "ComponentNo", "SerialNo", "ProductionDate", "ComponentCategory", "Contact", "Repairs")


class ServiceError(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status = status


class RepairService:
    """The services, each taking the request's JSON object and answering a JSON object."""

    def __init__(self, data):
        self.data = data
        self.tokens = {}
        self.guest_scans = {}
        self.lock = threading.Lock()
        self.services = {
            "ValidateUser": (("UserId", "Password"), self.validate_user),
            "FindComponentByRepairId": (("RepairId",), self.find_by_repair_id),
            "FindComponentByCriteria": (("ComponentNo", "SerialNo", "ProductionDate"), self.find_by_criteria),
            "LoadRepairFile": (("ComponentId", "LanguageCode"), self.load_repair_file),
        }

    def answer(self, name, request):
        if name not in self.services:
            raise ServiceError(404, "No service " + name)
        fields, service = self.services[name]
        if not isinstance(request, dict):
            raise ServiceError(503, "The request is no JSON object")
        missing = [field for field in fields if field not in request]
        if missing:
            raise ServiceError(503, "The request lacks " + ", ".join(missing))
        authorized = name != "ValidateUser" and self.check_credentials(request)
        return service(request, authorized)

    def check_credentials(self, request):
        """True for a logged-in user's request, False for a guest's; 401 for a token not issued to that user."""
        if "UserId" not in request and "Token" not in request:
            return False
        with self.lock:
            if self.tokens.get(request.get("Token")) != request.get("UserId"):
                raise ServiceError(401, "Not logged in")
        return True

    def validate_user(self, request, authorized):
        for user in self.data["users"]:
            if user["UserId"] == request["UserId"] and user["PasswordMD5"] == str(request["Password"]).lower():
                token = secrets.token_hex(16)
                with self.lock:
                    self.tokens[token] = user["UserId"]
                return {"FirstName": user["FirstName"], "LastName": user["LastName"],
                        "UserId": user["UserId"], "Token": token}
        raise ServiceError(401, "Wrong user or password")

    def found(self, matches):
        page = matches[:self.data["pageSize"]]
        return {"TotalCount": len(matches),
                "Components": [{field: component[field] for field in SUMMARY_FIELDS} for component in page]}

    def find_by_repair_id(self, request, authorized):
        return self.found([c for c in self.data["components"] if c["RepairId"] == request["RepairId"]])

    def find_by_criteria(self, request, authorized):
        keys = ("ComponentNo", "SerialNo", "ProductionDate")
        return self.found([c for c in self.data["components"] if all(c[k] == request[k] for k in keys)])

    def load_repair_file(self, request, authorized):
        component_id = request["ComponentId"]
        components = [c for c in self.data["components"] if c["ComponentId"] == component_id]
        if not components:
            raise ServiceError(503, "No repair file is held for component " + str(component_id))
        repair_file = {field: components[0][field] for field in FILE_FIELDS}
        with self.lock:
            if authorized:
                repair_file["ScanCounter"] = self.guest_scans.get(component_id, 0)
            else:
                scans = self.guest_scans.get(component_id, 0) + 1
                self.guest_scans[component_id] = scans
                limit = self.data["guestScanLimit"]
                repair_file["ScanCounterWarning"] = 0 if scans < limit else 1 if scans == limit else 2
        return repair_file


def handler_for(service):
    class Handler(BaseHTTPRequestHandler):
        # HTTP/1.1 answers the client's "Expect: 100-continue" at once
        protocol_version = "HTTP/1.1"

        def send_json(self, status, body):
            content = json.dumps(body).encode("utf-8")
            self.send_response(status)
            self.send_header("Content-Type", "application/json")
            self.send_header("Content-Length", str(len(content)))
            self.end_headers()
            self.wfile.write(content)

        def do_POST(self):
            length = int(self.headers.get("Content-Length") or 0)
            name = self.path.split("?")[0].rstrip("/").rsplit("/", 1)[-1]
            try:
                try:
                    request = json.loads(self.rfile.read(length).decode("utf-8", "replace"))
                except ValueError:
                    request = None
                self.send_json(200, service.answer(name, request))
            except ServiceError as error:
                self.send_json(error.status, {"message": str(error)})

        def refuse(self):
            self.send_json(405, {"message": "Only POST is served"})

        do_GET = do_PUT = do_DELETE = refuse

    return Handler


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8089)
    parser.add_argument("--data", default=os.path.join(here, "repair_data.json"))
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as data_file:
        service = RepairService(json.load(data_file))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), handler_for(service))
    print("Repair service stand-in on http://localhost:%d/" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
