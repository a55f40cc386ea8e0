"""Stand-in for the company server that the Android app talks to.

Used by the tests and by the README's quick start. It is NOT the real server:
it answers the app's pages from data.json, which it loads at start and keeps in
memory (changes are never written back).

Run:  python3 stubs/server/server.py [port] [data.json]
      (port defaults to 8006, data to data.json beside this script)

Requests are form posts encoded in GB2312; answers are GB2312 JSON.
"""
import datetime
import json
import math
import os
import struct
import sys
import threading
import zlib
from collections import defaultdict
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = {}
LOCK = threading.Lock()
PAGES = {}

def page(name):
    def register(fn):
        PAGES["/app/" + name] = fn
        return fn
    return register

# ---- helpers ----------------------------------------------------------------

def today():
    d = datetime.date.today()
    return f"{d.year}-{d.month}-{d.day}"

def to_date(text):
    """'yyyy-M-d' -> date; empty or malformed -> None (no bound)."""
    try:
        y, m, d = (int(x) for x in text.strip().split("-"))
        return datetime.date(y, m, d)
    except ValueError:
        return None

def in_range(text, start, end):
    d = to_date(text)
    return (start is None or start <= d) and (end is None or d <= end)

def find(kind, key, value):
    return next((x for x in DATA[kind] if x[key] == value), None)

def product(pid):
    return find("products", "productId", pid) or {"productName": "", "psize": "", "brach": "", "yjnum": "0"}

def known_guest(guestid):
    return find("users", "guestid", guestid) is not None

def tie_of(code):
    return next((t for t in DATA["ties"] if code in t["codes"]), None)

def split_codes(text, sep):
    codes = [c.strip() for c in text.split(sep)]
    return [c for c in codes if c]

def png(seed, size=64):
    """A solid-colour PNG; the colour comes from the seed."""
    rgb = struct.pack(">I", zlib.crc32(seed.encode()) | 0x404040)[1:]
    raw = b"".join(b"\x00" + rgb * size for _ in range(size))

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))

# ---- pages (each takes the form fields and the request handler) -------------

@page("jxs/login.asp")
def login(f, req):
    u = next((u for u in DATA["users"] if u["username"] == f["username"] and u["password"] == f["password"]), None)
    if not u:
        return {"code": "0", "info": "用户名或密码错误"}
    keys = ("guestid", "isdianyuan", "shopid", "gname", "gfax", "gtel", "gphone", "gadd", "gstate", "gcity")
    return {"code": "1", "info": "登录成功", **{k: u[k] for k in keys}}

@page("jxs/downloadShop.asp")
def download_shop(f, req):
    shops = [{"shopId": s["shopId"], "shopName": s["shopName"]} for s in DATA["shops"]
             if s["guestid"] == f["guestid"] and f["keyword"] in s["shopName"]]
    return {"code": "1", "shop": shops} if shops else {"code": "0", "info": "没有此门店"}

@page("jxs/downloadProduct.asp")
def download_product(f, req):
    if not known_guest(f["guestid"]):
        return {"code": "0"}
    return {"code": "1", "product": [{"productId": p["productId"], "productName": p["productName"]}
                                     for p in DATA["products"]]}

@page("jxs/viewshop.asp")
def view_shop(f, req):
    s = find("shops", "shopId", f["shopid"])
    if not s:
        return {"code": "0"}
    keys = ("shopName", "gname", "gphone", "gtel", "gadd", "cProduct", "gsate", "gcity")
    return {"code": "1", "info": [{k: s[k] for k in keys}]}

@page("jxs/shopjinhuo.asp")
def shop_stock_in(f, req):
    start, end = to_date(f["startTime"]), to_date(f["endTime"])
    sums = {}
    for r in DATA["stockin"]:
        if (r["guestid"] == f["guestid"] and f["shopid"] in ("", r["shopId"])
                and f["proid"] in ("", r["productId"]) and in_range(r["date"], start, end)):
            sums[r["productId"]] = sums.get(r["productId"], 0) + int(r["num"])
    if not sums:
        return {"code": "0"}
    return {"code": "1", "product": [{"pname": product(pid)["productName"], "psize": product(pid)["psize"],
                                      "num": str(n)} for pid, n in sums.items()]}

@page("jxs/shopyeji.asp")
def shop_sales(f, req):
    start, end = to_date(f["startTime"]), to_date(f["endTime"])
    rows = [r for r in DATA["sales"]
            if r["guestid"] == f["GuestId"] and f["shopid"] in ("", r["shopId"])
            and f["productid"] in ("", r["productId"]) and in_range(r["saledate"], start, end)]
    rows.sort(key=lambda r: to_date(r["saledate"]), reverse=True)
    total = math.ceil(len(rows) / 10)
    try:
        n = max(1, int(f["page"]))
    except ValueError:
        n = 1
    if not rows or n > total:
        return {"code": "0"}
    shops = [{"shop": (find("shops", "shopId", r["shopId"]) or {}).get("shopName", ""),
              "saleCount": r["saleCount"], "productName": product(r["productId"])["productName"],
              "saledate": r["saledate"]} for r in rows[(n - 1) * 10:n * 10]]
    return {"code": "1", "sum": str(len(rows)), "totalpage": str(total), "shops": shops}

@page("jxs/vipMyStock.asp")
def my_stock(f, req):
    counts = {}
    for c in DATA["codes"]:
        if c["holder"] == f["shopid"] and f["shopid"] and not c["redeemed"]:
            counts[c["productId"]] = counts.get(c["productId"], 0) + 1
    host = req.headers.get("Host", "127.0.0.1")
    items = [{"Proname": p["productName"], "Specifications": p["psize"], "brach": p["brach"],
              "image": f"http://{host}/pic/{p['productId']}.png", "Nums": str(counts[p["productId"]]),
              "yjnum": p["yjnum"]} for p in DATA["products"] if counts.get(p["productId"])]
    return {"code": "1", "VipInComeDetail": items} if items else {"code": "0"}

@page("jxs/codenodot.asp")
def code_out(f, req):
    failed = []
    codes = split_codes(f["fangweima"], "|")
    for code in codes:
        c = find("codes", "code", code)
        if c and not c["redeemed"] and c["holder"] == f["guestid"]:
            c["holder"] = ""
        else:
            failed.append(code)
    ok = len(codes) - len(failed)
    status = "1" if ok and not failed else "2" if ok else "3"
    return {"code": status, "allnum": str(len(codes)), "snum": str(ok), "fnum": str(len(failed)),
            "errcode": ",".join(failed)}

def is_shop(holder):
    return find("shops", "shopId", holder) is not None

def held_reason(c):
    """The reasons a code can move neither way: a not stocked in, d redeemed, b head office."""
    if not c or not c["holder"]:
        return "a"
    if c["redeemed"]:
        return "d"
    return "b" if c["holder"] == "HQ" else None

def ship_reason(c, guestid, shopid):
    reason = held_reason(c)
    if reason or c["holder"] == guestid:
        return reason
    return "e" if is_shop(c["holder"]) else "c"

def return_reason(c, guestid, shopid):
    reason = held_reason(c)
    if reason or c["holder"] == shopid:
        return reason
    if c["holder"] == guestid:
        return "a"
    return "e" if is_shop(c["holder"]) else "c"

def move_codes(f, shipping):
    guestid, codes = f["GuestId"], split_codes(f["fangweima"], "|")
    shop = find("shops", "shopId", f["shopid"])
    if not shop or shop["guestid"] != guestid:
        return {"code": "0", "info": "门店不存在", "success": "0", "fail": str(len(codes)), "ErrCodes": []}
    shopid, errs, ok = shop["shopId"], [], 0
    for code in codes:
        c = find("codes", "code", code)
        letter = (ship_reason if shipping else return_reason)(c, guestid, shopid)
        if letter:
            errs.append({"codes": code + letter})
            continue
        ok += 1
        c["holder"] = shopid if shipping else guestid
        if shipping:
            DATA["stockin"].append({"guestid": guestid, "shopId": shopid, "productId": c["productId"],
                                    "date": today(), "num": "1"})
    if not errs:
        return {"code": "1", "success": str(ok), "fail": "0", "ErrCodes": []}
    return {"code": "2" if ok else "0", "success": str(ok), "fail": str(len(errs)), "ErrCodes": errs}

PAGES["/app/jxs/chanpinchuku.asp"] = lambda f, req: move_codes(f, shipping=True)  # ship to a shop
PAGES["/app/jxs/chanpintuihuo.asp"] = lambda f, req: move_codes(f, shipping=False)  # return from a shop

@page("settingcenter/feedback.asp")
def feedback(f, req):
    if not f["content"].strip():
        return {"code": "0", "info": "内容不能为空"}
    DATA["feedback"].append({"username": f["username"], "content": f["content"], "date": today()})
    return {"code": "1"}

@page("jxs/gl_checkcode.asp")
def tie_check_code(f, req):
    c = find("codes", "code", f["smallcode"].strip())
    if not c:
        return {"code": "0", "info": "产品码不存在"}
    if tie_of(c["code"]):
        return {"code": "0", "info": "该产品码已关联"}
    return {"code": "1", "smallcode": c["code"], "pname": product(c["productId"])["productName"]}

@page("jxs/gl_getkuaidi.asp")
def couriers(f, req):
    return {"code": "1", "list": [{"kdname": k} for k in DATA["couriers"]]}

def number_refusal(danhao):
    """Why a tracking number can't be tied, or None."""
    if not danhao:
        return "单号不能为空"
    if find("ties", "danhao", danhao):
        return "该单号已关联"
    return None

@page("jxs/gl_checkdanhao.asp")
def tie_check_number(f, req):
    refusal = number_refusal(f["danhao"])
    return {"code": "0", "info": refusal} if refusal else {"code": "1", "info": "单号可用"}

@page("jxs/gl_guanlian.asp")
def tie(f, req):
    if f["Kdname"] not in DATA["couriers"]:
        return {"code": "0", "info": "快递公司不存在"}
    refusal = number_refusal(f["Danhao"])
    if refusal:
        return {"code": "0", "info": refusal}
    codes = list(dict.fromkeys(split_codes(f["Smallcodes"], ",")))
    if not codes:
        return {"code": "0", "info": "产品码不能为空"}
    for code in codes:
        if not find("codes", "code", code):
            return {"code": "0", "info": "产品码不存在:" + code}
        if tie_of(code):
            return {"code": "0", "info": "产品码已关联:" + code}
    DATA["ties"].append({"danhao": f["Danhao"], "kdname": f["Kdname"], "gldate": today(),
                         "username": f["Username"], "codes": codes})
    return {"code": "1", "info": "关联成功"}

@page("jxs/qxgl_checkdanhao.asp")
def untie_check_number(f, req):
    t = find("ties", "danhao", f["danhao"])
    if not t:
        return {"code": "0", "info": "该单号未关联"}
    products = [{"smallcode": code, "pname": product((find("codes", "code", code) or {}).get("productId"))["productName"]}
                for code in t["codes"]]
    return {"code": "1", "info": "查询成功", "danhao": t["danhao"], "gldate": t["gldate"],
            "kdname": t["kdname"], "products": products}

@page("jxs/qxgl_tijiao.asp")
def untie(f, req):
    t = find("ties", "danhao", f["danhao"])
    if not t:
        return {"code": "0", "info": "该单号未关联"}
    DATA["ties"].remove(t)
    return {"code": "1", "info": "取消关联成功"}

# ---- HTTP -------------------------------------------------------------------

class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def do_GET(self):
        self.answer(b"")

    def do_POST(self):
        self.answer(self.rfile.read(int(self.headers.get("Content-Length") or 0)))

    def send(self, status, ctype, body):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def answer(self, body):
        url = urlsplit(self.path)
        path = url.path
        if path.startswith("/pic/") and path.endswith(".png"):
            return self.send(200, "image/png", png(path[5:-4]))
        if path == "/pda/guest_version.asp":
            return self.send(200, "application/json", json.dumps({"version": DATA["version"]}).encode())
        if path == "/pda/app_release.apk":
            try:
                with open(os.path.join(HERE, "app_release.apk"), "rb") as fh:
                    return self.send(200, "application/vnd.android.package-archive", fh.read())
            except OSError:
                return self.send(404, "text/plain", b"not found")
        fn = PAGES.get(path)
        if not fn:
            return self.send(404, "text/plain", b"not found")
        f = defaultdict(str)
        for text in (url.query, body.decode("ascii", "replace")):  # body fields win over query fields
            for k, v in parse_qs(text, keep_blank_values=True, encoding="gb2312").items():
                f[k] = v[0]
        with LOCK:
            result = fn(f, self)
        self.send(200, "application/json; charset=gb2312",
                  json.dumps(result, ensure_ascii=False).encode("gb2312", "replace"))

class Server(ThreadingHTTPServer):
    allow_reuse_address = True
    daemon_threads = True

def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8006
    path = sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, "data.json")
    with open(path, encoding="utf-8") as fh:
        DATA.update(json.load(fh))
    server = Server(("127.0.0.1", port), Handler)
    print(f"stand-in company server on http://127.0.0.1:{port}/ (data: {path})", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()

if __name__ == "__main__":
    main()
