#!/usr/bin/env python3
"""Stand-in for the app's backend API, for running and testing the app on this machine.

Serves the POST endpoints of Network/Service.kt on in-memory state loaded from seed.json beside it;
fields come from the query string and from form or multipart bodies.
GET /files/<name> serves seed images and uploads; GET /debug/state returns the whole state.
Usage: python3 server.py [--port N] [--code CODE]   (binds 127.0.0.1, prints "READY <port>")
"""
import argparse, copy, json, mimetypes, os, shutil, signal, sys, tempfile, threading, traceback, uuid
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
FILES, UPLOADS = os.path.join(HERE, "files"), tempfile.mkdtemp(prefix="backend-uploads-")
LOCK, CODE = threading.Lock(), "1234"
with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as fh:
    S = json.load(fh)
COMMON = dict(avatar="grey.png", description_ar="", description_en="", address="", lat="", lng="", device_id="",
              notify=1, signed_in=False, verified=True, files={})
KIND = {"provider": dict(provider_category="", prices={}, extras={}),
        "delegate": dict(provider_id=0, active=1, confirm=1, rate=0)}


def fill(u):
    for k, v in {**COMMON, **KIND[u["user_type"]]}.items():
        u.setdefault(k, copy.deepcopy(v))
    return u


for _u in S["users"]:
    fill(_u)

MSG = {  # key: (ar, en)
    "ok": ("تم بنجاح", "Done"), "saved": ("تم الحفظ", "Saved"), "deleted": ("تم الحذف", "Deleted"),
    "code_sent": ("تم إرسال كود التفعيل", "Code sent"), "activated": ("تم تفعيل الحساب", "Account activated"),
    "not_active": ("الحساب غير مفعل، أدخل كود التفعيل", "Account not activated, enter the code"),
    "login_fail": ("رقم الجوال أو كلمة المرور غير صحيحة", "Wrong phone or password"),
    "no_phone": ("رقم الجوال غير مسجل", "Phone not registered"), "bad_code": ("الكود غير صحيح", "Wrong code"),
    "phone_taken": ("رقم الجوال مسجل من قبل", "Phone already registered"), "missing": ("بيانات ناقصة", "Missing data"),
    "not_found": ("غير موجود", "Not found"), "bad_pass": ("كلمة المرور الحالية غير صحيحة", "Current password is wrong"),
    "password_changed": ("تم تغيير كلمة المرور", "Password changed"), "logged_out": ("تم تسجيل الخروج", "Logged out"),
    "sent": ("تم إرسال رسالتك", "Your message was sent"), "no_category": ("اختر القسم أولا", "Choose a category first"),
    "bad_state": ("لا يمكن تنفيذ هذا الإجراء على الطلب الآن", "This action is not allowed for the order now"),
    "accepted": ("تم قبول الطلب", "Order accepted"), "refused": ("تم رفض الطلب", "Order refused"),
    "order_sent": ("تم إرسال الطلب للمندوب", "Order sent to the delegate"),
    "unavailable": ("المندوب غير متاح", "Delegate not available"), "busy": ("الطلب لديه مندوب بالفعل", "The order already has a delegate"),
    "unknown": ("طلب غير معروف", "Unknown request"), "error": ("خطأ في الخادم", "Server error"),
}
OPEN = ("pending", "accepted")
GROUPS = {"current": ("current",), "accepted": ("accepted", "received_order_client", "received_order_delegate"),
          "pending": ("work_underway", "finished_order_provider"), "completed": ("completed",)}


class Err(Exception):
    pass


class Req:
    def __init__(r, path, q, files, base):
        r.path, r.q, r.files, r.base = path, q, files, base
        r.lang = q["lang"] if q.get("lang") in ("ar", "en") else "ar"

    def t(r, v):  # localise a {"ar","en"} value
        return v.get(r.lang, "") if isinstance(v, dict) else v

    def m(r, key):
        return MSG[key][r.lang == "en"]

    def url(r, name):
        return f"{r.base}/files/{name}" if name else ""

    def i(r, k):
        try:
            return int(r.q.get(k, ""))
        except ValueError:
            return 0

    def user(r, k="user_id", kind=None):
        u = need(find("users", r.i(k)))
        if kind and u["user_type"] != kind:
            raise Err("not_found")
        return u


def find(coll, i):
    return next((x for x in S[coll] if x["id"] == i), None)


def need(x, key="not_found"):
    if not x:
        raise Err(key)
    return x


def next_id(coll):
    return max([x["id"] for x in S[coll]] + [0]) + 1


def store(part):
    fn, data = part
    name = uuid.uuid4().hex + os.path.splitext(os.path.basename(fn or ""))[1][:8]
    with open(os.path.join(UPLOADS, name), "wb") as f:
        f.write(data)
    return name


def phone_free(phone, me=None):
    if any(u["phone"] == phone and u is not me for u in S["users"]):
        raise Err("phone_taken")


def cat(u):
    return find("categories", int(u.get("provider_category") or 0))


def prod_cat(p):
    return find("subcategories", p["subcategory_id"])["category_id"]


def lm(r, x):  # ListModel
    return dict(id=x["id"], name=r.t(x["name"]), checked=0, price="")


def user_json(r, u):
    d = {k: u[k] for k in ("id", "name", "phone", "description_ar", "description_en", "address", "lat", "lng",
                           "user_type", "device_id")}
    d["avatar"] = r.url(u["avatar"])
    if u["user_type"] == "provider":
        c = cat(u)
        d.update(provider_category=u["provider_category"], category_name=r.t(c["name"]) if c else "",
                 category_key=c["key"] if c else "")
    return d


def delegate_json(r, d):
    return dict(id=d["id"], name=d["name"], rate=float(d["rate"]), avatar=r.url(d["avatar"]),
                active=d["active"], confirm=d["confirm"])


def details_json(r, d):
    return dict(avatar=r.url(d["avatar"]), name=d["name"], phone=d["phone"], password=d["password"],
                description=d["description_" + r.lang], rate=float(d["rate"]))


def reported(o):
    return "pending" if o["status"] in GROUPS["pending"] else o["status"]


def order_json(r, o):
    c = cat(find("users", o["provider_id"]) or {})
    sep = "، " if r.lang == "ar" else ", "
    items = [("address", o["address"]), ("payment", r.t(o["payment"])), ("notes", o["notes"]),
             ("services", sep.join(r.t(l["services"]) for l in o["invoice"]))]
    return dict(id=o["id"], name=o["client_name"], username=o["client_name"], image=r.url(o["client_image"]),
                lat=o["lat"], lng=o["lng"], items=[dict(title=t, details=d) for t, d in items],
                delegate_id=o["delegate_id"], category=c["key"] if c else "", status=reported(o))


def own_order(r, p):
    o = need(find("orders", r.i("order_id")))
    if o["provider_id"] != p["id"]:
        raise Err("not_found")
    return o


def dorder_for(d, oid):  # the delegate's newest delegate-order for an order, open ones first
    xs = [x for x in S["delegate_orders"] if x["delegate_id"] == d["id"] and x["order_id"] == oid and x["status"] != "refused"]
    return max(xs, key=lambda x: (x["status"] in OPEN, x["id"]), default=None)


def notify(uid, oid, doid, en, ar):
    S["notifications"].append(dict(id=next_id("notifications"), user_id=uid, content={"ar": ar % oid, "en": en % oid},
                                   order_id=oid, order_delegate_id=doid, read=False))


API = {}


def api(*paths):
    def reg(f):
        API.update({p: f for p in paths})
        return f
    return reg


# ---- accounts
@api("sign-up-provider", "sign-up-delegate")
def sign_up(r):
    q = r.q
    if not all(q.get(k) for k in ("phone", "name", "password")):
        raise Err("missing")
    phone_free(q["phone"])
    u = fill(dict(id=next_id("users"), user_type=r.path.split("-")[-1], phone=q["phone"], password=q["password"],
                  name=q["name"], verified=False, device_id=q.get("device_id", ""),
                  address=q.get("address", q.get("home_adress", "")), lat=q.get("lat", ""), lng=q.get("lng", ""),
                  info={k: v for k, v in q.items() if k not in ("phone", "name", "password", "device_id", "lang")},
                  files={k: [store(p) for p in v] for k, v in r.files.items()}))
    if u["files"].get("avatar"):
        u["avatar"] = u["files"]["avatar"][0]
    S["users"].append(u)
    return dict(msg=r.m("code_sent"), data=user_json(r, u))


@api("check-code")
def check_code(r):
    u = r.user()
    if r.q.get("code") != CODE:
        raise Err("bad_code")
    u["verified"] = True
    return dict(msg=r.m("activated"), data=user_json(r, u))


@api("resend-code")
def resend_code(r):
    r.user()
    return dict(msg=r.m("code_sent"), data=r.m("code_sent"))


@api("sign-in")
def sign_in(r):
    u = next((u for u in S["users"] if u["phone"] == r.q.get("phone") and u["password"] == r.q.get("password")), None)
    if not u:
        raise Err("login_fail")
    if not u["verified"]:
        return dict(value="2", msg=r.m("not_active"), data=user_json(r, u))
    u["device_id"], u["signed_in"] = r.q.get("device_id", ""), True
    return dict(data=user_json(r, u))


@api("forget-password")
def forget_password(r):
    u = need(next((u for u in S["users"] if u["phone"] == r.q.get("phone")), None), "no_phone")
    return dict(msg=r.m("code_sent"), data=user_json(r, u))


@api("update-password")
def update_password(r):
    u = r.user()
    if r.q.get("code") != CODE:
        raise Err("bad_code")
    u["password"] = need(r.q.get("password"), "missing")
    return dict(msg=r.m("password_changed"), data=user_json(r, u))


@api("reset-password")
def reset_password(r):
    u = r.user()
    if r.q.get("current_password") != u["password"]:
        raise Err("bad_pass")
    u["password"] = need(r.q.get("password"), "missing")
    return dict(msg=r.m("password_changed"))


@api("log-out")
def log_out(r):
    u = r.user()
    u["device_id"], u["signed_in"] = "", False
    return dict(msg=r.m("logged_out"), data=r.m("logged_out"))


@api("edit-profile-provider")
def edit_profile(r):
    u = r.user()
    keys = [k for k in ("name", "phone", "description_ar", "description_en", "lat", "lng", "address") if k in r.q]
    if "phone" in keys:
        phone_free(r.q["phone"], u)
    u.update({k: r.q[k] for k in keys})
    if r.files.get("avatar"):
        u["avatar"] = store(r.files["avatar"][0])
    return dict(msg=r.m("saved" if keys or r.files else "ok"), data=user_json(r, u))


@api("switch-notification")
def switch_notification(r):
    u = r.user()
    if "switch" in r.q:
        u["notify"] = 1 if r.i("switch") else 0
    return dict(data=u["notify"])


@api("unread-notifications")
def unread(r):
    u = r.user()
    return dict(data=sum(1 for n in S["notifications"] if n["user_id"] == u["id"] and not n["read"]))


@api("notifications")
def notifications(r):
    u, data = r.user(), []
    for n in reversed(S["notifications"]):
        if n["user_id"] == u["id"]:
            if u["user_type"] == "provider":
                st = reported(find("orders", n["order_id"]) or {"status": ""})
            else:
                st = (find("delegate_orders", n["order_delegate_id"]) or {}).get("status", "")
            data.append(dict(id=n["id"], content=r.t(n["content"]), status_order=st, order_id=n["order_id"],
                             order_delegate_id=n["order_delegate_id"]))
            n["read"] = True
    return dict(data=data)


@api("delete-notification")
def delete_notification(r):
    u, n = r.user(), need(find("notifications", r.i("notification_id")))
    if n["user_id"] != u["id"]:
        raise Err("not_found")
    S["notifications"].remove(n)
    return dict(msg=r.m("deleted"), data=r.m("deleted"))


# ---- content
@api("cities")
def cities(r):
    return dict(data=[lm(r, c) for c in S["cities"]])


@api("about", "terms")
def page(r):
    return dict(data=r.t(S[r.path]))


@api("contact-us")
def contact(r):
    out = dict(data=[dict(name=s["name"], link=s["link"]) for s in S["social"]])
    if any(r.q.get(k) for k in ("name", "email", "message")):
        if not all(r.q.get(k) for k in ("name", "email", "message")):
            raise Err("missing")
        S["messages"].append({k: r.q[k] for k in ("name", "email", "message")})
        out["msg"] = r.m("sent")
    return out


# ---- category, catalogue and pricing
@api("categories")
def categories(r):
    return dict(data=[lm(r, c) for c in S["categories"]])


@api("provider-category")
def provider_category(r):
    u, c = r.user(kind="provider"), need(find("categories", r.i("category_id")))
    if u["provider_category"] != str(c["id"]):
        u["provider_category"], u["prices"], u["extras"] = str(c["id"]), {}, {}
    # "1" lets the app go on to pricing; "0" sends it to login first, since a provider who has not
    # signed in has no stored user for the pricing screens to read.
    return dict(data=r.m("saved"), category_name=r.t(c["name"]), category_id=str(c["id"]), category_key=c["key"],
                active="1" if u["signed_in"] else "0")


def product_json(r, p, services=()):
    return dict(id=p["id"], name=r.t(p["name"]), image=r.url(p["image"]), price="", selected=False,
                services=[dict(service_id=i, price="") for i in services])


@api("subcategories")
def subcategories(r):
    c = need(find("categories", r.i("category_id")))
    subs = [dict(id=s["id"], name=r.t(s["name"]), image=r.url(s["image"]), selected=False, category_id=c["id"],
                 products=[product_json(r, p) for p in S["products"] if p["subcategory_id"] == s["id"]])
            for s in S["subcategories"] if s["category_id"] == c["id"]]
    return dict(data=subs, services=[lm(r, x) for x in S["services"] if x["category_id"] == c["id"]])


@api("get-products")
def get_products(r):
    u, s = r.user(), need(find("subcategories", r.i("subcategory_id")))
    ids = [int(x) for x in r.q.get("checked_services", "").split(",") if x.strip().isdigit()]
    ids = [i for i in ids if find("services", i)]
    return dict(data=[product_json(r, p, ids) for p in S["products"] if p["subcategory_id"] == s["id"]],
                services=[dict(service_id=i, price="") for i in ids], username=u["name"])


def loads(s):
    try:
        v = json.loads(s or "[]")
        return v if isinstance(v, list) else []
    except ValueError:
        raise Err("missing")


@api("products-price")
def products_price(r):
    u = r.user("provider_id", "provider")
    c = need(cat(u), "no_category")
    for e in loads(r.q.get("prices")):
        p = need(find("products", int(e.get("product") or 0)))
        if prod_cat(p) != c["id"]:
            raise Err("not_found")
        entry = u["prices"].setdefault(str(p["id"]), {})
        if "services" in e:
            entry.setdefault("services", {}).update({str(s["service_id"]): str(s["price"]) for s in e["services"]
                                                     if s.get("price") and find("services", int(s["service_id"]))})
        else:
            entry["price"] = need(str(e.get("price") or ""), "missing")
    for e in loads(r.q.get("subcategory_price")):
        x = need(find("services", int(e.get("service_id") or 0)))
        if x["category_id"] != c["id"]:
            raise Err("not_found")
        u["extras"][str(x["id"])] = need(str(e.get("price") or ""), "missing")
    return dict(msg=r.m("saved"), data=r.m("saved"))


@api("provider-services")
def provider_services(r):
    u, data = r.user("provider_id", "provider"), []
    for pid in sorted(u["prices"], key=int):
        p, e = find("products", int(pid)), u["prices"][pid]
        sp = [dict(id=k, service_name=r.t(find("services", int(k))["name"]), price=v) for k, v in e.get("services", {}).items()]
        data.append(dict(id=p["id"], name=r.t(p["name"]), image=r.url(p["image"]), price=e.get("price", ""), services_price=sp))
    extras = [dict(service=r.t(find("services", int(k))["name"]), price=v) for k, v in u["extras"].items()]
    return dict(data=data, subcategory_price=extras)


@api("update-service-price")
def update_service_price(r):
    u = r.user("provider_id", "provider")
    e = need(u["prices"].get(str(r.i("prodect_id"))))
    if r.i("have_services"):
        for x in loads(r.q.get("price")):
            if str(x.get("id")) in e.get("services", {}) and x.get("price"):
                e["services"][str(x["id"])] = str(x["price"])
    else:
        e["price"] = need(r.q.get("price"), "missing")
    return dict(msg=r.m("saved"), data=r.m("saved"))


@api("delete-product")
def delete_product(r):
    u = r.user("provider_id", "provider")
    need(u["prices"].pop(str(r.i("prodect_id")), None))
    return dict(msg=r.m("deleted"), data=r.m("deleted"))


# ---- a provider's delegates
def own_delegate(r, p):
    d = r.user("delegate_id", "delegate")
    if d["provider_id"] != p["id"]:
        raise Err("not_found")
    return d


@api("provider-delegates")
def provider_delegates(r):
    p = r.user("provider_id", "provider")
    return dict(data=[delegate_json(r, d) for d in S["users"] if d["user_type"] == "delegate" and d["provider_id"] == p["id"]])


@api("add-delegate")
def add_delegate(r):
    p, q = r.user("provider_id", "provider"), r.q
    if not all(q.get(k) for k in ("name", "phone", "password")):
        raise Err("missing")
    phone_free(q["phone"])
    d = fill(dict(id=next_id("users"), user_type="delegate", provider_id=p["id"], phone=q["phone"], password=q["password"],
                  name=q["name"], description_ar=q.get("description_ar", ""), description_en=q.get("description_en", "")))
    if r.files.get("avatar"):
        d["avatar"] = store(r.files["avatar"][0])
    S["users"].append(d)
    return dict(msg=r.m("saved"), data=r.m("saved"))


@api("provider-delegate-details")
def delegate_details(r):
    return dict(data=details_json(r, r.user("delegate_id", "delegate")))


@api("edit-provider-delegate")
def edit_delegate(r):
    d = own_delegate(r, r.user("provider_id", "provider"))
    if r.q.get("phone"):
        phone_free(r.q["phone"], d)
    d.update({k: r.q[k] for k in ("name", "description_ar", "phone", "password") if r.q.get(k)})
    return dict(msg=r.m("saved"), data=details_json(r, d))


@api("delete-provider-delegate")
def delete_delegate(r):
    S["users"].remove(own_delegate(r, r.user("provider_id", "provider")))
    return dict(msg=r.m("deleted"), data=r.m("deleted"))


@api("provider-order-delegates")
def order_delegates(r):
    p, a, s = r.user("provider_id", "provider"), r.q.get("action"), (r.q.get("search") or "").lower()
    ds = [d for d in S["users"] if d["user_type"] == "delegate" and d["verified"] and s in d["name"].lower() and
          (a == "random" or (a == "special" and d["provider_id"] == p["id"]) or (a == "free" and not d["provider_id"]))]
    return dict(data=[delegate_json(r, d) for d in ds])


@api("send-order-delegate")
def send_order_delegate(r):
    p = r.user("provider_id", "provider")
    o, d = own_order(r, p), r.user("delegate_id", "delegate")
    if r.i("send_order"):
        if not (d["verified"] and d["active"] and d["confirm"]):
            raise Err("unavailable")
        trip = "collect" if o["status"] == "accepted" else "return" if o["status"] in GROUPS["pending"] else None
        if not trip:
            raise Err("bad_state")
        if any(x["order_id"] == o["id"] and x["status"] in OPEN for x in S["delegate_orders"]):
            raise Err("busy")
        x = dict(id=next_id("delegate_orders"), order_id=o["id"], delegate_id=d["id"], provider_id=p["id"], trip=trip,
                 type=r.q.get("delegate_type", ""), status="pending", delegate_status="pending",
                 provider_status="accepted" if trip == "collect" else "finished_order_provider", reason_refuse="")
        S["delegate_orders"].append(x)
        o["delegate_id"] = d["id"]
        notify(d["id"], o["id"], x["id"], "New order #%d for you", "طلب جديد لك رقم %d")
    mine = [dict(order_id=x["order_id"], status=x["status"]) for x in S["delegate_orders"]
            if x["delegate_id"] == d["id"] and x["status"] in OPEN]
    return dict(msg=r.m("order_sent" if r.i("send_order") else "ok"), data=details_json(r, d), delegate_orders=mine)


# ---- orders
@api("provider-orders")
def provider_orders(r):
    p, st = r.user("provider_id", "provider"), GROUPS.get(r.q.get("status"), ())
    return dict(data=[dict(id=o["id"], name=o["client_name"], address=o["address"], image=r.url(o["client_image"]),
                           status=reported(o)) for o in reversed(S["orders"]) if o["provider_id"] == p["id"] and o["status"] in st])


@api("delegate-orders")
def delegate_orders(r):
    d, out = r.user("delegate_id", "delegate"), []
    for x in reversed(S["delegate_orders"]):
        if x["delegate_id"] == d["id"] and x["status"] == r.q.get("status"):
            o, p = find("orders", x["order_id"]), find("users", x["provider_id"]) or {"name": "", "avatar": ""}
            out.append(dict(id=x["id"], order_id=o["id"], provider_name=p["name"], address=o["address"],
                            image=r.url(p["avatar"]), status=x["status"]))
    return dict(data=out)


@api("details-order")
def details_order(r):
    a, msg = r.q.get("action"), "ok"
    if r.q.get("user_type") == "delegate":
        d = r.user("delegate_id", "delegate")
        x = need(find("delegate_orders", r.i("delegate_order_id")) if r.i("delegate_order_id") else dorder_for(d, r.i("order_id")))
        if x["delegate_id"] != d["id"]:
            raise Err("not_found")
        o = find("orders", x["order_id"])
        if a in ("accepted", "refuse"):
            if x["status"] != "pending":
                raise Err("bad_state")
            if a == "accepted":
                x["status"] = x["delegate_status"] = msg = "accepted"
                notify(o["provider_id"], o["id"], 0, "The delegate accepted order #%d", "قبل المندوب الطلب رقم %d")
            else:
                x["status"] = x["delegate_status"] = msg = "refused"
                x["reason_refuse"] = r.q.get("reason_refuse", "")
                if o["delegate_id"] == d["id"]:
                    o["delegate_id"] = 0
                notify(o["provider_id"], o["id"], 0, "The delegate refused order #%d", "رفض المندوب الطلب رقم %d")
    else:
        o = own_order(r, r.user("provider_id", "provider"))
        if a in ("accepted", "refuse"):
            if o["status"] != "current":
                raise Err("bad_state")
            o["status"] = msg = "accepted" if a == "accepted" else "refused"
    return dict(msg=r.m(msg), data=order_json(r, o), check_time=int(o["status"] == "current"))


@api("track-order-provider")
def track_provider(r):
    o, st = own_order(r, r.user("provider_id", "provider")), r.q.get("status")
    if st:
        before = {"received_order_delegate": ("received_order_client",), "work_underway": ("received_order_delegate",),
                  "finished_order_provider": GROUPS["pending"]}
        if o["status"] not in before.get(st, ()):
            raise Err("bad_state")
        o["status"] = st
    return dict(data=o["status"])


@api("track-order-delegate")
def track_delegate(r):
    d, st, pair = r.user("delegate_id", "delegate"), r.q.get("status"), None
    x = need(dorder_for(d, r.i("order_id")))
    o = find("orders", x["order_id"])
    if st:
        before = {"received_order_client": ("collect", "accepted"), "delivery_order_provider": ("collect", "received_order_client"),
                  "received_order_provider": ("return", "accepted"), "delivery_order_client": ("return", "received_order_provider")}
        if x["status"] != "accepted" or before.get(st) != (x["trip"], x["delegate_status"]):
            raise Err("bad_state")
        x["delegate_status"] = st
        if st == "received_order_client":
            x["provider_status"] = o["status"] = st
        elif st == "delivery_order_provider":
            x["status"] = "completed"
            notify(o["provider_id"], o["id"], 0, "Order #%d was delivered to you", "تم تسليمك الطلب رقم %d")
        elif st == "delivery_order_client":
            pair = dict(delegate_status=st, provider_status=x["provider_status"])
            x["status"] = x["delegate_status"] = x["provider_status"] = o["status"] = "completed"
            notify(o["provider_id"], o["id"], 0, "Order #%d was delivered to the client", "تم تسليم الطلب رقم %d للعميل")
    return dict(data=pair or dict(delegate_status=x["delegate_status"], provider_status=x["provider_status"]))


@api("invoice-details")
def invoice(r):
    u, o = r.user(), need(find("orders", r.i("order_id")))
    if u["id"] != o["provider_id"] and not dorder_for(u, o["id"]):
        raise Err("not_found")
    sub = sum(float(l["price"]) for l in o["invoice"])
    tax = sub * float(o["tax"]) / 100
    num = lambda v: f"{v:.2f}".rstrip("0").rstrip(".")
    return dict(data=[dict(product=r.t(l["product"]), services=r.t(l["services"]), count=str(l["count"]), price=str(l["price"]))
                      for l in o["invoice"]], tax=o["tax"], total_tax=num(tax), delivery=o["delivery"],
                total=num(sub + tax + float(o["delivery"])))


# ---- HTTP
def parse_multipart(ctype, body, q):  # file parts are returned, text parts go into q
    msg = BytesParser().parsebytes(b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
    files = {}
    for p in msg.get_payload() if msg.is_multipart() else []:
        if p.get_filename() is not None:
            files.setdefault(p.get_param("name", header="content-disposition"), []).append((p.get_filename(), p.get_payload(decode=True)))
        else:
            q[p.get_param("name", header="content-disposition")] = p.get_payload(decode=True).decode()
    return files


class Handler(BaseHTTPRequestHandler):
    def reply(h, code, body, ctype="application/json; charset=utf-8"):
        h.send_response(code)
        h.send_header("Content-Type", ctype)
        h.send_header("Content-Length", str(len(body)))
        h.end_headers()
        h.wfile.write(body)

    def do_GET(h):
        path = urlsplit(h.path).path
        if path == "/debug/state":
            with LOCK:
                return h.reply(200, json.dumps(S, ensure_ascii=False).encode())
        name = os.path.basename(path) if path.startswith("/files/") else ""
        for d in (UPLOADS, FILES):
            f = os.path.join(d, name)
            if name and os.path.isfile(f):
                with open(f, "rb") as fh:
                    return h.reply(200, fh.read(), mimetypes.guess_type(f)[0] or "application/octet-stream")
        h.reply(404, b"{}")

    def do_POST(h):
        u = urlsplit(h.path)
        q = {k: v[-1] for k, v in parse_qs(u.query, keep_blank_values=True).items()}
        body = h.rfile.read(int(h.headers.get("Content-Length") or 0))
        ctype = h.headers.get("Content-Type", "")
        files = parse_multipart(ctype, body, q) if ctype.startswith("multipart/") else {}
        if ctype.startswith("application/x-www-form-urlencoded"):
            q.update({k: v[-1] for k, v in parse_qs(body.decode(), keep_blank_values=True).items()})
        r = Req(u.path.rstrip("/").rsplit("/", 1)[-1], q, files, "http://" + (h.headers.get("Host") or "127.0.0.1"))
        with LOCK:
            try:
                out = {"value": "1", "msg": r.m("ok"), **API[r.path](r)} if r.path in API else {"value": "0", "msg": r.m("unknown")}
            except Err as e:
                out = {"value": "0", "msg": r.m(e.args[0])}
            except Exception:
                traceback.print_exc()
                out = {"value": "0", "msg": r.m("error")}
        h.reply(200, json.dumps(out, ensure_ascii=False).encode())

    def log_message(h, *a):
        pass


def main():
    global CODE
    ap = argparse.ArgumentParser(description="Stand-in backend API for the app")
    ap.add_argument("--port", type=int, default=8080)
    ap.add_argument("--code", default="1234", help="activation/reset code")
    a = ap.parse_args()
    CODE = a.code
    srv = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    srv.daemon_threads = True
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    print(f"READY {srv.server_address[1]}", flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        shutil.rmtree(UPLOADS, ignore_errors=True)


if __name__ == "__main__":
    main()
