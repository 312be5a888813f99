#!/usr/bin/env python3
"""Stand-in for the Data Catalog API v1 and Google's OAuth, for the driver's tests: --port 0 --token T.
Prints its port on the first line."""
import argparse, json, operator as o, os, re, secrets
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, unquote, urlencode, urlsplit

COMPARE = {"=": o.eq, ":": o.eq, "<": o.lt, ">": o.gt, "<=": o.le, ">=": o.ge}
KEYS = "type projectid orgid system name displayname description column tag".split()
TPL = "projects/proj-a/locations/us/tagTemplates/"
ITEMS, CODES, REFRESH, ACCESS = {}, {}, {}, set()


def ts(s):
	d = datetime.fromisoformat(s.replace("Z", "+00:00"))
	return (d if d.tzinfo else d.replace(tzinfo=timezone.utc)).astimezone(timezone.utc).replace(microsecond=0)


def load(d):
	"""Entry: [project/location/system/entry, description, [created, updated, accessed, expires?], columns, tags]; the
	entry's name gives its kind and id, and a table's dataset is the dataset before it."""
	global PAGE, CLIENTS
	PAGE, CLIENTS = d["maxPageSize"], d["clients"]
	def add(name, p, id, kind, system, desc, t, names, **x):
		org, cols, tags = d["projects"].get(p), x.get("columns", ()), x.get("tags", ())
		sub = {"view": "entry.table.view", "tag_template": kind}.get(kind, "entry." + kind)
		ITEMS[name] = dict(x, name=name, project=p, org=org, kind=kind, t=t, searchResultSubtype=sub, search=dict(
			zip(KEYS, [[kind], [p], [org], [system], names, [id], [desc], [c[0] for c in cols], [g[0] for g in tags]])))
	for path, desc, t, cols, tags in d["entries"]:
		p, loc, system, eid = path.split("/")
		pre, id = eid.split("_", 1)
		kind = {"ds": "dataset", "tbl": "table", "vw": "view", "topic": "data_stream"}[pre]
		if kind == "data_stream":
			id, ds = id.replace("_", "-"), None
			link = "//pubsub.googleapis.com/projects/%s/topics/%s" % (p, id)
		else:
			ds = id if kind == "dataset" else ds
			link = "//bigquery.googleapis.com/projects/%s/datasets/" % p + ds + ("/tables/" + id) * (kind != "dataset")
		add("projects/%s/locations/%s/entryGroups/@%s/entries/%s" % (p, loc, system, eid), p, id, kind, system, desc, t,
			[id, ds], columns=cols, tags=tags, linkedResource=link)
	for id, (desc, t, f, b) in d["templates"].items():  # no tags: .../tags is a 404
		add(TPL + id, "proj-a", id, "tag_template", "data_catalog", desc, t + t[1:], [id], fields=f, bindings=b)


def term(t):
	m = re.match(r"^([A-Za-z_]+)(<=|>=|=|:|<|>)(.+)$", t)
	if not m: raise ValueError("Invalid search term: " + t)
	key, op, v = m.group(1).lower(), *m.group(2, 3)
	if key in ("createtime", "updatetime"):
		want = ts(v)
		return lambda i: COMPARE[op](ts(i["t"][key == "updatetime"]), want)
	if op not in ("=", ":"): raise ValueError("Operator %s is not supported for %s." % (op, key))
	if key not in KEYS: raise ValueError("Unknown search key: " + key)
	# type, projectid, orgid and system match whole values; system may start with '@'
	v, exact = v.lower().lstrip("@") if key == "system" else v.lower(), op == "=" or key in KEYS[:4]
	return lambda i: any((s or "").lower() == v if exact else v in (s or "").lower() for s in i["search"][key])


def query(text):
	"""AND (or a space) binds tighter than OR. A group is a list of conjunctions: empty ones match everything.
	In a text that is not blank, a connective with no term on one side and an empty group are errors."""
	stack, match, prev = [[[]]], lambda g: lambda i: any(all(f(i) for f in c) for c in g), ""
	for t in ["("] + re.findall(r"\(|\)|[^\s()]+", text) + [")"]:
		if t.upper() in ("AND", "OR", ")") and prev.upper() in ("(", "AND", "OR") and text.strip():
			raise ValueError("Dangling AND/OR or empty group in query: " + text)
		prev = t
		if t == "(": stack.append([[]])
		elif t == ")":
			if len(stack) == 1: raise ValueError("Unexpected ')' in query.")
			stack[-2][-1].append(match(stack.pop()))
		elif t.upper() == "OR": stack[-1].append([])
		elif t.upper() != "AND": stack[-1][-1].append(term(t))
	if len(stack) > 1: raise ValueError("Missing ')' in query.")
	return match(stack[0])


def search(b):
	scope, q = b.get("scope") or {}, b.get("query") or ""
	pids, oids = ([str(x) for x in scope.get(k) or [] if x is not None] for k in ("includeProjectIds", "includeOrgIds"))
	order, match = (b.get("orderBy") or "").lower().split(), query(q)
	hits = sorted((i for i in ITEMS.values() if (not pids and not oids or i["project"] in pids or i["org"] in oids)
				   and match(i)), key=lambda i: i["name"])
	if order:
		key = {"last_modified_timestamp": 1, "last_access_timestamp": 2}[order[0]]
		hits.sort(key=lambda i: i["t"][key], reverse=order[1:] != ["asc"])
	start = int(b.get("pageToken") or "0")  # the offset of the page
	end = start + max(1, min(int(b.get("pageSize") or PAGE), PAGE))
	keys, page = ("searchResultSubtype", "linkedResource"), hits[start:end]
	out = {"results": [dict({k: i[k] for k in keys if k in i}, relativeResourceName=i["name"]) for i in page]}
	if end < len(hits): out["nextPageToken"] = str(end)
	return out


def route(method, name, body):
	if method == "POST":
		if name == "catalog:search": return search(json.loads(body or "{}"))
		return {"bindings": ITEMS[name[:-13] if name.endswith(":getIamPolicy") else ""]["bindings"]}
	if name.endswith("/tags"):
		out = []
		for tid, fields, *col in ITEMS[name[:-5]]["tags"]:
			spec = ITEMS[TPL + tid]["fields"]
			fields = {f: dict(v, displayName=spec[f]["displayName"]) for f, v in fields.items()}
			out.append(dict({"template": TPL + tid, "fields": fields}, **{"column": c for c in col}))
		return {"tags": out}
	e = ITEMS[name]
	if e["kind"] == "tag_template": return {"name": name, "fields": e["fields"]}
	out = {"name": name, "linkedResource": e["linkedResource"], "type": e["kind"].upper(), "sourceSystemTimestamps":
		   dict(zip(("createTime", "updateTime", "expireTime"), e["t"][:2] + e["t"][3:]))}
	if e["kind"] in ("table", "view"):
		out["schema"] = {"columns": [dict(zip(("column", "type", "mode", "description"), c)) for c in e["columns"]]}
		out["bigqueryTableSpec"] = {"tableSourceType": "BIGQUERY_" + e["kind"].upper()}
	return out


def error(code, message, status):
	return code, {"error": {"code": code, "message": message, "status": status}}


def authorize(q):
	uri = q.get("redirect_uri")
	if q.get("client_id") not in CLIENTS or not uri:
		return 400, {"error": "invalid_client", "error_description": "The OAuth client was not found."}
	code = "4/" + secrets.token_urlsafe(24)
	CODES[code] = (q["client_id"], uri, q.get("scope", ""))
	q = urlencode({"code": code, **{k: q[k] for k in ("state",) if k in q}})
	return 302, {}, ("Location", uri + ("&" if "?" in uri else "?") + q)


def token(f):
	cid, grant, out = f.get("client_id"), f.get("grant_type"), {"access_token": secrets.token_urlsafe(32)}
	if CLIENTS.get(cid, object()) != f.get("client_secret"):
		return 401, {"error": "invalid_client", "error_description": "The OAuth client was not found."}
	if grant == "authorization_code":
		got = CODES.pop(f.get("code"), None)
		if not got or got[:2] != (cid, f.get("redirect_uri")):
			return 400, {"error": "invalid_grant", "error_description": "Malformed auth code."}
		out.update(refresh_token="1//" + secrets.token_urlsafe(32), scope=got[2])
		REFRESH[out["refresh_token"]] = cid
	elif grant != "refresh_token" or REFRESH.get(f.get("refresh_token")) != cid:
		return 400, {"error": "invalid_grant", "error_description": "Bad Request"}
	ACCESS.add(out["access_token"])
	return 200, dict(out, expires_in=3599, token_type="Bearer")


class Handler(BaseHTTPRequestHandler):
	protocol_version = "HTTP/1.1"

	def log_message(self, *args): pass  # nobody drains the log

	def do_GET(self):
		url, method, auth = urlsplit(self.path), self.command, self.headers.get("Authorization", "")
		path, body = unquote(url.path), self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode()
		tok = auth[7:].strip() if auth.lower().startswith("bearer ") else None
		try:
			if method == "GET" and path == "/o/oauth2/v2/auth": out = authorize(dict(parse_qsl(url.query)))
			elif method == "POST" and path == "/token": out = token(dict(parse_qsl(body)))
			elif not path.startswith("/v1/"): raise LookupError(path)
			elif tok not in ACCESS:
				out = error(401, "Request is missing required authentication credential.", "UNAUTHENTICATED")
			else: out = 200, route(method, path[4:], body)
		except ValueError as e: out = error(400, str(e), "INVALID_ARGUMENT")
		except LookupError: out = error(404, "Requested entity was not found.", "NOT_FOUND")
		data = json.dumps(out[1]).encode()
		self.send_response(out[0])
		for h in (("Content-Type", "application/json"), ("Content-Length", str(len(data)))) + out[2:]:
			self.send_header(*h)
		self.end_headers()
		self.wfile.write(data)

	do_POST = do_GET


if __name__ == "__main__":
	ap = argparse.ArgumentParser()
	ap.add_argument("--port", type=int, default=0)
	ap.add_argument("--token")
	a = ap.parse_args()
	ACCESS.update({a.token} - {None})
	load(json.load(open(os.path.join(os.path.dirname(__file__), "data.json"))))
	srv = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
	print(srv.server_address[1], flush=True)
	srv.serve_forever()
