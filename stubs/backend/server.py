#!/usr/bin/env python3
# Replacement for the company's backend (its server can't be had), for local runs and tests.
# Python 3 standard library only. Serves every call the app makes (paths under mobile/, the app
# config biz/getAppConfig, images and files) on 127.0.0.1: HTTP on port 80, HTTPS on port 443.
# State lives in memory, seeded from seed.json beside this file. The SMS gateway is a stand-in:
# each code sent is appended as "<phone> <code>" to <data-dir>/sms.txt and printed. Business cooperation
# requests are kept in memory and appended as JSON lines to <data-dir>/collaborations.txt.
# Run (as root, for the ports): python3 stubs/backend/server.py [--data-dir target/backend]
import argparse, hashlib, io, json, mimetypes, os, random, re, ssl, struct, subprocess, threading, uuid, zipfile, zlib
from datetime import date, datetime, timedelta, timezone
from email import policy
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
# Every host name in the app's code (grep -rhoE "https?://[A-Za-z0-9.-]+" src, less schemas.android.com).
HOSTS = """api.app-host.example api.attendance.example api.example app-server.example app.example avatar-store.example
config.example image-bucket.example image-store.example images.example img.shiftapp.example
lorvavik-0.oss-cn-shanghai.aliyuncs.com media-bucket.example media.example media.parttime.example sharesdk.cn
server.example www.api-host.example www.app-host.example www.app-server.example www.app.example
www.attendance-app.example www.baidu.com www.jobapp.example www.jobboard.example www.jobportal.example
www.jobs-portal.example www.lorvavik.com www.parttime.example www.resume-app.example www.salary-host.example
www.sample-host.example www.service-host.example www.service.example www.shiftapp.example www.shiftbook.example
www.shiftplanner.example www.shop.example www.updates.example www.worktime.example""".split()
WEEKDAYS = ["0_Monday", "1_Tuesday", "2_Wednesday", "3_Thursday", "4_Friday", "5_Saturday", "6_Sunday"]
LOCK = threading.RLock()
S = {}        # the whole state
ARGS = None
AREAS = {}    # area code -> (province code, province name, city code, city name, district name)

# ---------------------------------------------------------------- time helpers
def today(): return date.today()
def ds(d): return d.isoformat()
def now_s(): return datetime.now().strftime("%Y-%m-%d %H:%M:%S")
def iso(dt=None):
    dt = dt or datetime.now(timezone.utc)
    return dt.strftime("%Y-%m-%dT%H:%M:%S.") + "%03dZ" % (dt.microsecond // 1000)  # milliseconds keep newest-first lists in order
def utc_min(): return datetime.now(timezone.utc).strftime("%Y-%m-%d %H:%M")
def month_add(n):
    m = today().year * 12 + today().month - 1 + n
    return "%04d-%02d" % (m // 12, m % 12 + 1)
def parse_dt(s):
    s = (s or "").strip()
    for f in ("%Y-%m-%d %H:%M:%S", "%Y-%m-%d %H:%M"):
        try: return datetime.strptime(s[:19], f)
        except ValueError: pass
    return None

def resolve(v):
    """Seed strings '@d<n>[ rest]', '@m<n>', '@t<n>', '@h<n>' become dates relative to now."""
    if isinstance(v, dict): return {k: resolve(x) for k, x in v.items()}
    if isinstance(v, list): return [resolve(x) for x in v]
    m = re.fullmatch(r"@([dmth])([+-]?\d+)(.*)", v) if isinstance(v, str) else None
    if not m: return v
    k, n, rest = m.group(1), int(m.group(2)), m.group(3)
    if k == "d": return ds(today() + timedelta(days=n)) + rest
    if k == "m": return month_add(n)
    return iso(datetime.now(timezone.utc) + (timedelta(days=n) if k == "t" else timedelta(hours=n)))

# ---------------------------------------------------------------- envelope and small helpers
def env(code, msg, data=None): return {"status": {"code": code, "message": msg}, "data": data}
def ok(data=None, msg="成功"): return env("0", msg, data)
def err(msg, code="1"): return env(code, msg)
def nid(prefix): return prefix + uuid.uuid4().hex[:10]
def img(key): return S["imageHost"] + key if key else ""
def page(items, p, size=10):
    n, s = int(p.get("pageNumber") or 1), int(p.get("pageSize") or size)
    return items[(n - 1) * s: n * s]
def user(uid): return S["users"].get(uid)
def uname(uid):
    u = user(uid) or {}
    return (u.get("basic") or {}).get("name") or u.get("nickname") or u.get("username", "")
def pick(p, *keys): return {k: p[k] for k in keys if k in p}
def kw_hit(name, p): return (p.get("keywords") or "").strip() in name
def jlist(v):
    try: return [x if not isinstance(x, dict) else next(iter(x.values()), "") for x in json.loads(v or "[]")]
    except ValueError: return []
def area(code):
    a = AREAS.get(code or "")
    return {"province": a[1], "city": a[3], "district": a[4]} if a else {"province": "", "city": "", "district": ""}

ROUTES = []
def route(method, pattern, auth=True):
    rx = re.compile(re.sub(r"\{\w+\}", "([^/]*)", pattern))
    def deco(fn): ROUTES.append((method, rx, auth, fn)); return fn
    return deco

# ---------------------------------------------------------------- user, account, SMS
@route("GET", "user/getRegToken/{key}", auth=False)
def reg_token(r, key):
    S["regtok"][key] = uuid.uuid4().hex[:8]
    return ok(S["regtok"][key])

def find_user(phone): return next((k for k, u in S["users"].items() if u["username"] == phone), None)
def phone_of(p): return p.get("username") or p.get("mobile") or p.get("phone") or ""

@route("GET", "user/smscode", auth=False)
@route("POST", "user/smscode", auth=False)
def sms_code(r):
    p, phone = r.p, phone_of(r.p)
    if "regSecret" in p or "regToken" in p:
        sign = hashlib.md5(("com.lorvavik.%s.%s" % (phone, S["regtok"].get(p.get("regToken"), "null"))).encode()).hexdigest()
        if sign != p.get("regSecret", "").lower(): return err("校验失败，请重新获取验证码")
    exists = find_user(phone) is not None
    if p.get("type", "register") == "forget" and not exists: return err("该手机号尚未注册")
    if p.get("type", "register") != "forget" and exists: return err("该手机号已注册")
    code = "%06d" % random.randint(0, 999999)
    S["sms"][phone] = code
    with open(os.path.join(ARGS.data_dir, "sms.txt"), "a") as f: f.write("%s %s\n" % (phone, code))
    print("SMS %s %s" % (phone, code), flush=True)
    return ok(None, "验证码已发送")

def check_code(phone, code):
    return bool(code) and S["sms"].get(phone) == code

@route("POST", "user/register", auth=False)
@route("PUT", "user/register", auth=False)
def register(r):
    phone, p = phone_of(r.p), r.p
    if find_user(phone): return err("该手机号已注册")
    if not check_code(phone, p.get("code")): return err("验证码错误")
    if not p.get("password"): return err("请输入密码")
    uid = nid("u")
    S["users"][uid] = {"username": phone, "password": p["password"], "nickname": "", "avatar": "", "status": True, "coins": 0,
                       "credit": 0, "basic": {"mobile": phone}, "current": {}, "work": [], "education": []}
    S["sms"].pop(phone, None)
    return ok({"uid": uid, "username": phone}, "注册成功")

@route("PUT", "user/forgetPassword", auth=False)
def forget_password(r):
    phone, p = phone_of(r.p), r.p
    uid = find_user(phone)
    if not uid: return err("该手机号尚未注册")
    if not check_code(phone, p.get("code")): return err("验证码错误")
    if not p.get("password"): return err("请输入密码")
    S["users"][uid]["password"] = p["password"]
    S["sms"].pop(phone, None)
    return ok(None, "密码修改成功")

@route("POST", "user/login", auth=False)
def login(r):
    uid = find_user(r.p.get("username", ""))
    if not uid or S["users"][uid]["password"] != r.p.get("password"): return err("用户名或密码错误")
    tok = uuid.uuid4().hex
    S["sessions"][tok] = uid
    return ok({"uid": uid, "sessionToken": tok}, "登录成功")

@route("POST", "user/logout")
def logout(r):
    S["sessions"].pop(r.p.get("sessionToken") or r.token, None)
    return ok(None, "退出成功")

@route("GET", "user/creditPoint/{uid}")
def credit(r, uid): return ok((user(uid) or {}).get("credit", 0))

@route("PUT", "user/updNickName")
def upd_nick(r):
    u = user(r.p.get("uid") or r.uid)
    if not u: return err("用户不存在")
    u["nickname"] = r.p.get("nickName", "")
    return ok(None, "修改成功")

@route("POST", "user/upload/{uid}/{session}")
def upload(r, uid, session):
    f = r.files.get("image") or next(iter(r.files.values()), None)
    if not f: return err("没有收到图片")
    key = "avatars/%s-%s.png" % (uid, uuid.uuid4().hex[:6])
    save_file(key, f)
    user(uid)["avatar"] = key
    return ok(img(key), "头像更改成功")

@route("GET", "user/viewImage/{uid}")
def view_image(r, uid): return ok(img((user(uid) or {}).get("avatar")))

# ---------------------------------------------------------------- resume (profile)
def basic_out(uid):
    u = user(uid)
    return dict(u["basic"], nickname=u.get("nickname", "")) if u else None

DEGREES = ["博士", "研究生", "本科", "大专", "高中", "中专"]   # the app's degree wheels, highest first

def highest_of(u):
    """The education record with the highest degree (the latest one among equals), or None."""
    rank = lambda e: (-(DEGREES.index(e["degree"]) if e.get("degree") in DEGREES else len(DEGREES)), e.get("graduation_year", ""))
    return max(u["education"], key=rank) if u and u["education"] else None

@route("GET", "profile/getHighestDegree/{uid}")
def highest(r, uid):
    e = highest_of(user(uid))
    return ok(pick(e, "id", "degree", "graduation_school", "major", "start_year", "graduation_year") if e else None)

@route("GET", "profile/isFormed/{uid}")
def is_formed(r, uid):
    u = user(uid) or {"basic": {}, "education": []}
    full = all(u["basic"].get(k) for k in ("name", "gender", "dob", "mobile")) and u["education"]
    return ok(None, "资料完整") if full else err("资料不完整")

@route("GET", "profile/{uid}/basic")
def get_basic(r, uid):
    b = basic_out(uid)
    return ok(b) if b else err("用户不存在")

@route("PUT", "profile/{uid}/basic")
def put_basic(r, uid):
    user(uid)["basic"].update(pick(r.p, "name", "gender", "dob", "mobile", "email"))
    return ok(None, "保存成功")

@route("GET", "profile/{uid}/current")
def get_current(r, uid): return ok(user(uid)["current"])

@route("PUT", "profile/{uid}/current")
def put_current(r, uid):
    user(uid)["current"].update(pick(r.p, "years_of_experience", "current_city", "highest_qualification", "self_description"))
    return ok(None, "修改成功")

RESUME = {"work": ("company", "position", "start_year_month", "end_year_month", "work_summary"),
          "education": ("graduation_school", "major", "degree", "start_year", "graduation_year", "others")}

@route("GET", "profile/{uid}/(work|education)")
def list_resume(r, uid, part): return ok(user(uid)[part])

@route("POST", "profile/{uid}/(work|education)")
def add_resume(r, uid, part):
    item = dict({k: "" for k in RESUME[part]}, **pick(r.p, *RESUME[part]), id=nid(part[0]))
    user(uid)[part].append(item)
    return ok(item, "添加成功")

@route("PUT", "profile/{uid}/(work|education)/{id}")
def put_resume(r, uid, part, iid):
    item = next((x for x in user(uid)[part] if x["id"] == iid), None)
    if not item: return err("记录不存在")
    item.update(pick(r.p, *RESUME[part]))
    return ok(item, "修改成功")

@route("DELETE", "profile/{uid}/(work|education)/{id}")
def del_resume(r, uid, part, iid):
    lst = user(uid)[part]
    if not any(x["id"] == iid for x in lst): return err("记录不存在")
    lst[:] = [x for x in lst if x["id"] != iid]
    return ok(None, "删除成功")

@route("PUT", "staff/editHighestEducation")
def edit_highest(r):
    u = user(r.p.get("uid") or r.uid)
    e = next((x for x in (u or {}).get("education", []) if x["id"] == r.p.get("highestId")), None)
    if not e: return err("记录不存在")
    e.update(pick(r.p, "degree", "graduation_school", "major", "start_year", "graduation_year"))
    return ok(e, "保存成功")

# ---------------------------------------------------------------- jobs, clients, consultations
def recruit_out(rid):
    rc = S["recruits"][rid]
    out = {k: v for k, v in rc.items() if k not in ("kind", "area")}
    out["demand"] = dict(rc["demand"], **area(rc["area"]))
    return {"recruit": out, "client": S["clients"][S["organUnits"][rc["ouId"]]["clientId"]]}

@route("GET", "ADManager/homeADImages", auth=False)
def ads(r): return ok([img(k) for k in S["ads"]])

@route("GET", "recruit/list", auth=False)
def recruit_list(r):
    p = r.p
    city, kind, name = p.get("city") or "110100", p.get("type", ""), (p.get("positionName") or "").replace(" ", "")
    def hit(rc):
        a = AREAS.get(rc["area"], (rc["area"][:2] + "0000", "", rc["area"][:4] + "00"))
        return city in (rc["area"], a[0], a[2]) and (not kind or rc["kind"] == kind) and name in rc["demand"]["positionName"]
    rows = sorted(sorted((x for x in S["recruits"].values() if hit(x)), key=lambda x: x["createdAt"], reverse=True),
                  key=lambda x: x["topStatus"] != "Top2")
    return ok({"count": len(rows), "data": [recruit_out(x["objectId"]) for x in page(rows, p)]})

@route("GET", "recruit/getById/{id}", auth=False)
def recruit_by_id(r, rid): return ok(recruit_out(rid)) if rid in S["recruits"] else err("职位不存在")

def consultations(rid):
    return sorted((c for c in S["consultations"] if c["recruitId"] == rid), key=lambda c: c["createdAt"], reverse=True)

@route("GET", "recruit/topConsultations/{id}", auth=False)
def top_consult(r, rid):
    cs = consultations(rid)
    return ok({"count": len(cs), "consultations": cs[:2]})

@route("GET", "recruit/consultations/{id}", auth=False)
def all_consult(r, rid):
    cs = consultations(rid)
    return ok({"count": len(cs), "consultations": page(cs, r.p)})

@route("POST", "consultation/consult/{id}")
def consult(r, rid):
    if rid not in S["recruits"]: return err("职位不存在")
    if not (r.p.get("content") or "").strip(): return err("请输入咨询内容")
    u = user(r.p.get("consultant") or r.uid) or {}
    t = iso()
    S["consultations"].append({"objectId": nid("c"), "recruitId": rid, "consultant": u.get("nickname") or uname(r.uid),
                               "content": r.p["content"], "reply": "", "replier": "", "createdAt": t, "updatedAt": t})
    return ok(None, "咨询成功")

# ---------------------------------------------------------------- applications
ENDED = ("R3", "R6", "R8", "R13")   # failed, gave up interview, gave up entry, failed interview: the job may be applied for again
def phase(result, remark, reason="", **more):
    ph = {"schedule": "", "interviewAddress": "", "result": result, "offer": None,
          "review": {"appraiser": "", "remark": remark, "timestamp": utc_min(), "reason": reason}}
    ph.update(more)
    return ph

def set_app_status(app, status, remark, reason=""):
    app["status"], app["updatedAt"] = status, iso()
    app["phases"].append(phase(status, remark, reason))

def app_out(a):
    return {"objectId": a["objectId"], "rId": a["rId"], "uId": a["uId"], "createdAt": a["createdAt"], "updatedAt": a["updatedAt"],
            "workdays": a.get("workdays", ""), "preferSchedule": a["preferSchedule"], "handling": {"status": a["status"]}}

@route("GET", "application/getApplicationByUidAndRid")
def app_by_uid_rid(r):
    a = [x for x in S["applications"].values() if x["uId"] == (r.p.get("userId") or r.uid) and x["rId"] == r.p.get("recruitId")
         and x["status"] not in ENDED]
    return ok(app_out(a[-1]) if a else None)

@route("POST", "application/apply")
def apply(r):
    p, uid = r.p, r.p.get("uId") or r.uid
    if p.get("rId") not in S["recruits"]: return err("职位不存在")
    if any(x["uId"] == uid and x["rId"] == p["rId"] and x["status"] not in ENDED for x in S["applications"].values()):
        return err("不能重复报名")
    aid, t = nid("app"), iso()
    S["applications"][aid] = dict(pick(p, "PTType", "drive", "deadline", "workdays"), objectId=aid, rId=p["rId"], uId=uid, status="R0",
                                  createdAt=t, updatedAt=t, preferSchedule=jlist(p.get("preferSchedule")), phases=[phase("R0", "报名成功")])
    return ok({"objectId": aid}, "报名成功")

@route("GET", "application/appliedRecruits/{uid}")
def applied(r, uid):
    st = r.p.get("status") or ""
    rows = sorted((a for a in S["applications"].values() if a["uId"] == uid and (not st or a["status"] == st)),
                  key=lambda a: a["createdAt"], reverse=True)
    return ok({"count": len(rows), "results": [app_out(a) for a in page(rows, r.p)]})

@route("GET", "application/applicationById/{id}")
def app_by_id(r, aid):
    a = S["applications"].get(aid)
    return ok({"status": a["status"], "phases": a["phases"]}) if a else err("报名记录不存在")

@route("PUT", "application/feedback/{id}")
def app_feedback(r, aid):
    a = S["applications"].get(aid)
    if not a or a["status"] != "R4": return err("当前状态不能操作")
    if r.p.get("result") == "1": set_app_status(a, "R8", "放弃入职", r.p.get("remark", ""))
    return ok(None, "提交成功")

@route("PUT", "application/giveUp/{id}")
def app_give_up(r, aid):
    a = S["applications"].get(aid)
    if not a or a["status"] not in ("R0", "R1", "R2"): return err("当前状态不能放弃面试")
    set_app_status(a, "R6", "放弃面试")
    return ok(None, "已放弃面试")

@route("PUT", "application/review/{id}")
def app_review(r, aid):
    # The shop manager's side (no screen of this app): moves an application on, e.g. to R2 (an
    # interview: schedule, interviewAddress) or R4 (passed, with an offer).
    a, p = S["applications"].get(aid), r.p
    if not a: return err("报名记录不存在")
    if S["organUnits"][S["recruits"][a["rId"]]["ouId"]]["manager"] != r.uid: return err("无权操作")
    if p.get("result") not in ("R1", "R2", "R3", "R4", "R13"): return err("状态不正确")
    offer = pick(p, "boardDate", "contractPeriod", "position", "salaryUnit", "salary", "level", "PTType") or None
    a["status"], a["updatedAt"] = p["result"], iso()
    a["phases"].append(phase(p["result"], p.get("remark", ""), schedule=p.get("schedule", ""),
                             interviewAddress=p.get("interviewAddress", ""), offer=offer))
    a["phases"][-1]["review"]["appraiser"] = uname(r.uid)
    return ok(None, "操作成功")

# ---------------------------------------------------------------- staff (entry data)
def staff_out(s):
    u = user(s["uid"]) or {}
    ou = S["organUnits"][s["ouId"]]
    return dict({k: s[k] for k in ("status", "enterTime", "leaveTime", "payType", "workType", "salary", "position")},
                objectId=s["objectId"], staffId=s["objectId"],
                ownerUser={"objectId": s["uid"], "status": u.get("status", True), "avatar": u.get("avatar", ""), "username": u.get("username", "")},
                organUnit={"objectId": s["ouId"], "name": ou["name"]},
                ownerRecruit={"__type": "Pointer", "className": "Recruit", "objectId": s["rId"]})

def staffs_of(uid): return [s for s in S["staffs"].values() if s["uid"] == uid]

@route("GET", "staff/getStaffsByUid")
def staffs_by_uid(r): return ok([staff_out(s) for s in staffs_of(r.p.get("uid") or r.uid)])

@route("GET", "staff/getStaffByRId/{uid}")
def staff_by_rid(r, uid):
    s = next((s for s in staffs_of(uid) if s["rId"] == r.p.get("recruitId")), None)
    return ok(staff_out(s), "获取员工信息成功") if s else err("没有员工信息")

@route("POST", "staff/entry")
def staff_entry(r):
    a = S["applications"].get(r.p.get("appId"))
    if not a: return err("报名记录不存在")
    rc = S["recruits"][a["rId"]]
    if any(s["rId"] == a["rId"] for s in staffs_of(a["uId"])): return err("你已经确认过入职了", "122")
    if a["status"] != "R4": return err("当前状态不能入职", "122")
    offer = next((ph["offer"] for ph in reversed(a["phases"]) if ph.get("offer")), {}) or {}
    sid, u = nid("staff"), user(a["uId"])
    S["staffs"][sid] = {"objectId": sid, "uid": a["uId"], "ouId": rc["ouId"], "rId": a["rId"], "status": "SS0",
                        "enterTime": offer.get("boardDate", ds(today())), "leaveTime": "", "payType": rc["demand"]["payforType"],
                        "workType": offer.get("PTType", ""), "salary": offer.get("salary", rc["demand"]["salary"]),
                        "position": offer.get("position", rc["demand"]["positionName"]),
                        "basic": dict(u["basic"], idCard="", address=None), "preferSchedule": list(a["preferSchedule"]), "accepted": [],
                        "account": {"number": "", "bankName": "", "holder": "", "city": "", "cardImage": ""}}
    set_app_status(a, "R5", "提交资料")
    return ok(sid, "确认入职成功")

def staff(sid): return S["staffs"].get(sid)

@route("GET", "staff/getBasicInfo/{staffId}")
def staff_basic(r, sid):
    s = staff(sid)
    if not s: return err("员工不存在")
    b = dict(s["basic"], objectId=sid, uid=s["uid"], nickname=user(s["uid"]).get("nickname", ""),
             enterTime=s["enterTime"], leaveTime=s["leaveTime"])
    ad = b.get("address")
    if ad:
        b["address"] = dict(ad, provinceValue=name_of(ad.get("province")), cityValue=name_of(ad.get("city")),
                            districtValue=name_of(ad.get("district")) if ad.get("district") else None)
    return ok({k: v for k, v in b.items() if v is not None})

def name_of(code):
    for a in AREAS.values():
        if code == a[0]: return a[1]
        if code == a[2]: return a[3]
    return AREAS[code][4] if code in AREAS else (code or "")

@route("PUT", "staff/updBasicInfo/{staffId}")
def staff_upd_basic(r, sid):
    s, p = staff(sid), r.p
    s["basic"].update(pick(p, "name", "gender", "dob", "idCard", "mobile", "email"))
    ad = s["basic"].get("address") or {}
    s["basic"]["address"] = dict(ad, **{k: p[k] for k in ("province", "city", "district", "detail") if p.get(k)})
    s.update(pick(p, "enterTime", "leaveTime"))
    return ok(None, "保存成功")

@route("GET", "staff/getAccount/{staffId}")
def staff_account(r, sid): return ok({"account": staff(sid)["account"]}) if staff(sid) else err("员工不存在")

@route("PUT", "staff/account/{staffId}")
def staff_put_account(r, sid):
    acc, p = staff(sid)["account"], r.p
    acc.update(pick(p, "number", "bankName", "holder"))
    acc["city"] = p.get("bankCity", p.get("city", acc["city"]))
    return ok(None, "保存成功")

@route("GET", "staff/bankInfo/{card}")
def bank_info(r, card):
    return ok({"bank_name": next((n for pre, n in S["banks"].items() if card.startswith(pre)), None)})

@route("GET", "staff/getPreferSchedule/{staffId}")
def prefer_get(r, sid): return ok(staff(sid)["preferSchedule"]) if staff(sid) else err("员工不存在")

@route("PUT", "staff/updatePreferSchedule/{staffId}")
def prefer_put(r, sid):
    staff(sid)["preferSchedule"] = jlist(r.p.get("perferSchedule") or r.p.get("preferSchedule"))
    return ok(None, "更新成功")

@route("GET", "staff/getStaffsByOuId/{ouId}")
def staffs_by_ou(r, ou):
    return ok([{"uid": s["uid"], "avatar": user(s["uid"]).get("avatar", ""), "name": uname(s["uid"]), "mobile": user(s["uid"])["username"]}
               for s in S["staffs"].values() if s["ouId"] == ou and s["status"] != "SS5"])

@route("GET", "entrySetting/agreements/{staffId}")
def agreements(r, sid):
    s = staff(sid)
    if not s: return err("员工不存在")
    return ok([{"agrId": a["agrId"], "agrName": a["agrName"], "isAccepted": a["agrId"] in s["accepted"]} for a in S["agreements"].get(s["ouId"], [])])

@route("GET", "entrySetting/agreementDetail/{staffId}")
def agreement_detail(r, sid):
    a = next((a for a in S["agreements"].get(staff(sid)["ouId"], []) if a["agrId"] == r.p.get("agrId")), None)
    return ok(a["html"]) if a else err("协议不存在")

@route("PUT", "staff/sendAgreement/{staffId}")
def send_agreement(r, sid):
    s = staff(sid)
    if not any(a["agrId"] == r.p.get("agrId") for a in S["agreements"].get(s["ouId"], [])): return err("协议不存在")
    if r.p["agrId"] not in s["accepted"]: s["accepted"].append(r.p["agrId"])
    return ok({"accepted": [s["basic"].get("email") or user(s["uid"])["basic"].get("email", "")]}, "发送成功")

@route("PUT", "staff/submit/{staffId}")
def staff_submit(r, sid):
    s = staff(sid)
    if not s or s["status"] not in ("SS0", "SS3"): return err("不能重复提交")
    if any(a["agrId"] not in s["accepted"] for a in S["agreements"].get(s["ouId"], [])): return err("请先签署全部协议")
    s["status"] = "SS1"
    for a in S["applications"].values():
        if a["uId"] == s["uid"] and a["rId"] == s["rId"] and a["status"] in ("R5", "R11"): set_app_status(a, "R9", "等待审核")
    return ok(None, "提交成功")

# ---------------------------------------------------------------- evaluations
def message(mid): return S["messages"].get(mid)

@route("GET", "staff/evaluationByStaff/{messageId}")
def eval_by_staff(r, mid):
    m = message(mid)
    if not m: return err("消息不存在")
    s = staff(m["msgContent"].get("staffId")) or {}
    ou = S["organUnits"].get(s.get("ouId") or m["msgContent"].get("ouId"), {})
    mg = user(ou.get("manager")) or {}
    ev = S["leaderEvals"].get(mid) or {"content": {"labels": S["leaderLabels"], "workingCapacity": None, "managementAbility": None,
                                                   "combinedScore": None, "message": ""}}
    return ok({"user": {"name": mg.get("basic", {}).get("name", ""), "avatar": mg.get("avatar", ""), "workTitle": mg.get("workTitle", "")},
               "organUnit": {"company": S["clients"].get(ou.get("clientId"), {}).get("name", ""), "organUnit": ou.get("name", "")}, "evaluation": ev})

@route("POST", "staff/addEvaluation/{messageId}")
def add_eval(r, mid):
    if not message(mid): return err("消息不存在")
    if mid in S["leaderEvals"]: return err("已经评价过了")
    p = r.p
    S["leaderEvals"][mid] = {"objectId": nid("ev"), "content": {"labels": jlist(p.get("labels")), "message": p.get("message", ""),
                             **{k: int(p.get(k) or 0) for k in ("workingCapacity", "managementAbility", "combinedScore")}}}
    return ok(None, "提交成功")

@route("GET", "staff/evaluationForStaff/{staffId}")
def eval_for_staff(r, sid):
    e = S["staffEvaluations"].get(sid)
    return ok(dict(e, updatedAt=e.get("updatedAt", e["createdAt"]))) if e else err("暂无评价")

# ---------------------------------------------------------------- schedules and attendance
def template(ou):
    t = S["organUnits"][ou]["template"]
    shifts = [{"id": "%s-w%d-%d" % (ou, wd, k), "weekday": WEEKDAYS[wd], "startTime": sl["startTime"], "endTime": sl["endTime"],
               "isNext": sl["endTime"] < sl["startTime"]} for wd in range(7) for k, sl in enumerate(t["slots"])]
    return {"lastUpdateTime": t["lastUpdateTime"], "effectiveDate": t["effectiveDate"], "shifts": shifts}

def week(ou, d):
    """The schedule of ouId for the week holding date d, made from the shop's template when first asked for."""
    monday = d - timedelta(days=d.weekday())
    sid = "sch-%s-%s" % (ou, ds(monday))
    if sid not in S["schedules"] and ou in S["organUnits"]:
        ids = []
        for i in range(7):
            day = monday + timedelta(days=i)
            for k, sl in enumerate(S["organUnits"][ou]["template"]["slots"]):
                sh = {"id": "%s-%s-%d" % (ou, ds(day), k), "tpl": "%s-w%d-%d" % (ou, i, k), "slot": k, "ouId": ou, "scheduleId": sid,
                      "currentDay": ds(day), "startTime": sl["startTime"], "endTime": sl["endTime"], "weekday": WEEKDAYS[i],
                      "status": "0", "staffs": list(sl["staffs"])}
                S["shifts"][sh["id"]] = sh
                ids.append(sh["id"])
        S["schedules"][sid] = {"objectId": sid, "ouId": ou, "monday": ds(monday), "shifts": ids}
    return S["schedules"].get(sid, {"objectId": sid, "shifts": []})

def shifts_between(ou, a, b):
    out, d = [], a
    while d <= b:
        out += [S["shifts"][i] for i in week(ou, d)["shifts"] if a <= date.fromisoformat(S["shifts"][i]["currentDay"]) <= b]
        d = d - timedelta(days=d.weekday()) + timedelta(days=7)
    return out

def record(sh, uid):
    """The attendance record of uid for shift sh; past ones get the seeded result (default Normal)."""
    rid = "rec-%s-%s" % (sh["id"], uid)
    if rid not in S["records"]:
        st, en = sh["currentDay"] + " " + sh["startTime"] + ":00", sh["currentDay"] + " " + sh["endTime"] + ":00"
        rin, rout = ("", "") if sh["currentDay"] >= ds(today()) else S["attOverrides"].get((uid, sh["ouId"], sh["currentDay"], sh["slot"]), ("Normal", "Normal"))
        shift = lambda s, m: (parse_dt(s) + timedelta(minutes=m)).strftime("%Y-%m-%d %H:%M:%S")
        S["records"][rid] = {"objectId": rid, "uId": uid, "ouId": sh["ouId"], "workDay": sh["currentDay"], "shiftStart": st, "shiftEnd": en,
                             "signInResult": rin, "signInTime": {"Normal": shift(st, -5), "Late": shift(st, 12)}.get(rin, ""),
                             "signOutResult": rout, "signOutTime": {"Normal": shift(en, 3), "Early": shift(en, -20)}.get(rout, ""),
                             "updatedAt": iso(), "address": S["organUnits"][sh["ouId"]]["settings"][0]["title"] if rin in ("Normal", "Late") else ""}
    return S["records"][rid]

def month_records(uid, ou, month, upto=True):
    first = date.fromisoformat(month[:7] + "-01")
    last = (first.replace(day=28) + timedelta(days=4)).replace(day=1) - timedelta(days=1)
    if upto: last = min(last, today())
    return [record(sh, uid) for sh in shifts_between(ou, first, last) if uid in sh["staffs"]] if first <= last else []

@route("GET", "attendanceSetting/view")
def att_setting(r):
    ou = S["organUnits"].get(r.p.get("ouId"))
    return ok({"content": ou["settings"]} if ou and ou["settings"] else None)

@route("GET", "attendanceRecord/getRecordByDate")
def record_by_date(r):
    p = r.p
    d = date.fromisoformat(p.get("workDay") or ds(today()))
    rows = [record(sh, p.get("uId") or r.uid) for sh in shifts_between(p.get("ouId"), d, d) if (p.get("uId") or r.uid) in sh["staffs"]]
    return ok({"serverDate": ds(today()), "serverTime": now_s(), "results": sorted(rows, key=lambda x: x["shiftStart"])})

@route("GET", "attendanceRecord/getRecordsByMonth")
def records_by_month(r):
    p = r.p
    return ok(sorted(month_records(p.get("uId") or r.uid, p.get("ouId"), p.get("month") or month_add(0)), key=lambda x: x["shiftStart"]))

@route("GET", "attendanceRecord/getRecordCount")
def record_count(r):
    rows = month_records(r.p.get("uId") or r.uid, r.p.get("ouId"), month_add(0))
    done = [x for x in rows if x["workDay"] < ds(today()) or x["signInTime"]]
    return ok({"Total": str(len(done)), "Late": str(sum(x["signInResult"] == "Late" for x in done)),
               "Early": str(sum(x["signOutResult"] == "Early" for x in done)),
               "Absence": str(sum("Absence" in (x["signInResult"], x["signOutResult"]) for x in done))})

def hours(rows):
    return sum((parse_dt(x["shiftEnd"]) - parse_dt(x["shiftStart"])).seconds / 3600 for x in rows if x["signInTime"] and x["signOutTime"])

@route("GET", "attendanceRecord/getHoursAndRank/{uid}")
def hours_rank(r, uid):
    ou, month = r.p.get("ouId"), r.p.get("month") or month_add(0)
    mates = {s["uid"]: hours(month_records(s["uid"], ou, month)) for s in S["staffs"].values() if s["ouId"] == ou and s["status"] != "SS5"}
    mine = mates.get(uid, hours(month_records(uid, ou, month)))
    return ok({"hours": "%.1f" % mine, "rank": str(1 + sum(h > mine for h in mates.values()))})

@route("PUT", "attendanceRecord/updateRecord/{id}")
def update_record(r, rid):
    if rid not in S["records"]: return err("考勤记录不存在")
    now, kind = now_s(), r.p.get("type")
    for x in [S["records"][i] for i in [rid] + jlist(r.p.get("mergedRecords")) if i in S["records"]]:
        if kind == "signIn":
            x["signInTime"], x["signInResult"] = now, "Late" if now > x["shiftStart"] else "Normal"
        else:
            x["signOutTime"], x["signOutResult"] = now, "Early" if now < x["shiftEnd"] else "Normal"
        x["address"], x["updatedAt"] = r.p.get("address", ""), iso()
    return ok(None, "打卡成功")

@route("GET", "scheduleTemplate/getTemplate")
def get_template(r):
    return ok(template(r.p["ouId"])) if r.p.get("ouId") in S["organUnits"] else err("门店没有班次模板")

@route("GET", "schedule/getShifts/{uid}")
def get_shifts(r, uid):
    p = r.p
    a, b = date.fromisoformat(p.get("startTime") or ds(today())), date.fromisoformat(p.get("endTime") or p.get("startTime") or ds(today()))
    rows = [sh for sh in shifts_between(p.get("ouId"), a, b) if uid in sh["staffs"]]
    return ok({"scheduleId": week(p.get("ouId"), a)["objectId"],
               "shifts": [{k: sh[k] for k in ("id", "currentDay", "startTime", "endTime", "weekday", "status", "staffs")} for sh in rows]})

def person(uid, key):
    u = user(uid) or {}
    return {key: uid, "username": u.get("username", ""), "name": uname(uid), "avatar": u.get("avatar", "")}

def change_out(c):
    sh = S["shifts"][c["shiftId"]]
    return dict({k: c[k] for k in ("scId", "ouId", "scheduleId", "shiftId", "reason", "status")}, applicant=person(c["applicant"], "applicantId"),
                target=person(c["target"], "targetId"), shiftDate=sh["currentDay"], weekday=sh["weekday"],
                shiftStartTime=sh["startTime"], shiftEndTime=sh["endTime"])

@route("GET", "scheduleChange/getChangesToMe/{uid}")
def changes_to_me(r, uid):
    ou = r.p.get("ouId")
    return ok([change_out(c) for c in S["changes"].values() if c["target"] == uid and c["status"] == "0" and (not ou or c["ouId"] == ou)])

@route("GET", "scheduleChange/getChangesByMe/{uid}")
def changes_by_me(r, uid):
    sc = r.p.get("scheduleId")
    return ok([change_out(c) for c in S["changes"].values() if c["applicant"] == uid and (not sc or c["scheduleId"] == sc)])

@route("GET", "scheduleChange/getReplacements/")
@route("GET", "scheduleChange/getReplacements")
def replacements(r):
    sh = S["shifts"].get(r.p.get("shiftId"))
    if not sh: return err("班次不存在")
    return ok([{"uid": s["uid"], "name": uname(s["uid"]), "mobile": user(s["uid"])["username"], "avatar": user(s["uid"]).get("avatar", ""),
                "isPrefer": sh["tpl"] in s["preferSchedule"]}
               for s in S["staffs"].values() if s["ouId"] == sh["ouId"] and s["status"] == "SS4" and s["uid"] not in sh["staffs"]
               and kw_hit(uname(s["uid"]), r.p)])

@route("POST", "scheduleChange/add")
def change_add(r):
    p = r.p
    sh = S["shifts"].get(p.get("shiftId"))
    if not sh or p.get("applicant", r.uid) not in sh["staffs"]: return err("班次不存在")
    if any(c["shiftId"] == sh["id"] and c["status"] == "0" for c in S["changes"].values()): return err("请勿重复提交")
    sc = nid("sc")
    S["changes"][sc] = {"scId": sc, "applicant": p.get("applicant") or r.uid, "target": p.get("target", ""), "ouId": sh["ouId"],
                        "scheduleId": sh["scheduleId"], "shiftId": sh["id"], "reason": p.get("reason", ""), "status": "0", "remark": ""}
    return ok({"scId": sc}, "提交成功")

@route("PUT", "scheduleChange/approveChange/{scId}")
def change_approve(r, sc):
    c = S["changes"].get(sc)
    if not c or c["status"] != "0": return err("该申请已处理")
    c["remark"] = r.p.get("remark", "")
    if r.p.get("result") == "0":
        sh = S["shifts"][c["shiftId"]]
        sh["staffs"] = [c["target"] if x == c["applicant"] else x for x in sh["staffs"]]
        c["status"] = "2"
        return ok(None, "你已经同意调班")
    c["status"] = "1"
    return ok(None, "你已经拒绝调班")

@route("PUT", "scheduleChange/revoke/{scId}")
def change_revoke(r, sc):
    c = S["changes"].get(sc)
    if not c or c["status"] != "0": return err("该申请已处理，不能撤销")
    c["status"] = "5"
    return ok(None, "撤销成功")

# ---------------------------------------------------------------- approvals (leave, overtime, complaints, resignation)
def add_approval(uid, ou, kind, content):
    aid, t = nid("ap"), iso()
    S["approvals"][aid] = {"objectId": aid, "uId": uid, "ouId": ou, "type": kind, "status": "0", "appraiser": "", "remark": "",
                           "createdAt": t, "updatedAt": t, "content": content}
    return ok({"objectId": aid}, "提交成功")

def approvals(uid, ou, kinds):
    return sorted((a for a in S["approvals"].values() if a["uId"] == uid and (not ou or a["ouId"] == ou) and a["type"] in kinds),
                  key=lambda a: a["createdAt"], reverse=True)

@route("POST", "approval/addTimeOff/{uid}")
@route("POST", "approval/addOvertime/{uid}")
def add_off_over(r, uid):
    p = r.p
    if not all(p.get(k) for k in ("startTime", "endTime", "length", "reason")): return err("请填写完整")
    if p["endTime"] < p["startTime"]: return err("结束时间不能早于开始时间")
    return add_approval(uid, p.get("organUnitId"), "timeoff" if "addTimeOff" in r.path else "overtime",
                        pick(p, "startTime", "endTime", "length", "reason"))

@route("GET", "approval/getRecordsByType/{uid}")
def records_by_type(r, uid):
    rows = approvals(uid, r.p.get("ouId"), [r.p.get("type", "timeoff")])
    return ok({"count": str(len(rows)), "records": page(rows, r.p)})

@route("GET", "staff/getTimeOffDays/{uid}")
@route("GET", "staff/getOvertime/{uid}")
def off_totals(r, uid):
    rows = [a for a in approvals(uid, r.p.get("ouId"), ["timeoff" if "TimeOff" in r.path else "overtime"]) if a["status"] != "2"]
    total = lambda xs: "%g" % sum(float(a["content"].get("length") or 0) for a in xs)
    return ok({"monthData": total([a for a in rows if a["content"]["startTime"][:7] == month_add(0)]), "totalData": total(rows)})

@route("POST", "approval/addComplaint/{uid}")
def add_complaint(r, uid):
    p = r.p
    if p.get("recordId") not in S["records"]: return err("考勤记录不存在")
    if any(a["content"]["recordId"] == p["recordId"] and a["type"] == p.get("type") and a["status"] != "2"
           for a in approvals(uid, None, [p.get("type")])): return err("不能重复申诉")
    return add_approval(uid, p.get("organUnitId"), p.get("type"),
                        dict({k: p.get(k, "") for k in ("reason", "remark", "changedTime", "startTime", "endTime")}, recordId=p["recordId"]))

@route("GET", "approval/getRecordsByMonth/{uid}")
def complaints_by_month(r, uid):
    month = (r.p.get("month") or month_add(0))[:7]
    out = []
    for a in approvals(uid, r.p.get("ouId"), ["complaint_late", "complaint_early", "complaint_absence"]):
        rec = S["records"].get(a["content"]["recordId"])
        if rec and rec["workDay"][:7] == month:
            out.append(dict(a, content=dict(a["content"], record=rec)))
    return ok(out)

@route("POST", "approval/addLeave/{uid}")
def add_leave(r, uid):
    p = r.p
    if not p.get("leaveTime") or not p.get("reason"): return err("请填写完整")
    if any(a["status"] == "0" for a in approvals(uid, p.get("organUnitId"), ["leave"])): return err("不能重复提交")
    return add_approval(uid, p.get("organUnitId"), "leave", {"leaveTime": p["leaveTime"], "reason": p["reason"], "type": "leave"})

@route("GET", "approval/records/{uid}")
def leave_records(r, uid): return ok(approvals(uid, r.p.get("ouId"), ["leave"]))

@route("POST", "approval/addSalaryComplaint/{uid}")
def add_salary_complaint(r, uid):
    p = r.p
    if any(a["content"]["month"] == p.get("month", "").strip() for a in approvals(uid, p.get("organUnitId"), ["salary_complaint"])):
        return err("已经提交过该月的申诉了")
    return add_approval(uid, p.get("organUnitId"), "salary_complaint", {"month": p.get("month", "").strip(), "description": p.get("description", "")})

@route("GET", "approval/salaryComplaintHistoryLst")
def salary_complaints(r): return ok(approvals(r.p.get("uId") or r.uid, r.p.get("organUnitId"), ["salary_complaint"]))

@route("GET", "salaryRecord/recordByMonth/{uid}")
def salary(r, uid):
    s = next((x for x in S["salaries"] if x["uid"] == uid and x["ouId"] == r.p.get("ouId") and x["month"] == (r.p.get("month") or "")[:7]), None)
    return ok({k: v for k, v in s.items() if k not in ("uid", "ouId")} if s else None)

# ---------------------------------------------------------------- benefits and time coins
def my_ous(uid): return {s["ouId"] for s in staffs_of(uid) if s["status"] != "SS5"}
@route("GET", "benefit/lstBenefits")
def benefits(r):
    rows = [b for b in S["benefits"].values() if b["ouId"] == r.p.get("ouId")]
    return ok({"count": len(rows), "data": page(rows, r.p)})

@route("GET", "benefit/lstBenefitsAll")
def benefits_all(r):
    ous = my_ous(r.p.get("uId") or r.uid)
    rows = [b for b in S["benefits"].values() if b["ouId"] in ous and kw_hit(b["name"], r.p)]
    return ok({"count": len(rows), "data": page(rows, r.p)})

def brec_out(x):
    return {"objectId": x["objectId"], "status": x["status"], "changeTime": x["changeTime"], "createdAt": x["createdAt"],
            "updatedAt": x.get("updatedAt", x["createdAt"]), "ownerBenefit": S["benefits"].get(x["benefitId"]),
            "ownerUser": {"__type": "Pointer", "className": "_User", "objectId": x["uid"]}}

def my_benefits(uid, keep):
    rows = [x for x in S["benefitRecords"].values() if x["uid"] == uid and keep(S["benefits"][x["benefitId"]])]
    return sorted(rows, key=lambda x: x["createdAt"], reverse=True)

@route("GET", "benefit/lstMyBenefits")
def lst_my_benefits(r):
    rows = my_benefits(r.p.get("userId") or r.uid, lambda b: b["ouId"] == r.p.get("ouId"))
    return ok({"count": len(rows), "data": [brec_out(x) for x in page(rows, r.p)]})

@route("GET", "benefit/lstMyBenefitsAll")
def lst_my_benefits_all(r):
    rows = my_benefits(r.p.get("uId") or r.uid, lambda b: kw_hit(b["name"], r.p))
    return ok({"count": len(rows), "data": [brec_out(x) for x in page(rows, r.p)]})

@route("PUT", "benefit/changeBenefit")
def change_benefit(r):
    uid, b = r.p.get("userId") or r.uid, S["benefits"].get(r.p.get("benefitId"))
    u = user(uid)
    if not b: return err("福利不存在")
    if int(b["content"]["count"] or 0) <= 0: return err("该福利已兑完")
    if u["coins"] < float(b["coin"]): return err("时币不足，无法兑换")
    u["coins"] -= float(b["coin"])
    b["content"]["count"] = str(int(b["content"]["count"]) - 1)
    rid, t = nid("br"), iso()
    S["benefitRecords"][rid] = {"objectId": rid, "benefitId": b["objectId"], "uid": uid, "status": "2", "changeTime": ds(today()), "createdAt": t}
    S["coinRecords"].append({"objectId": nid("cr"), "uid": uid, "createdAt": t, "updatedAt": t,
                             "rule": {"displayName": "兑换福利：" + b["name"], "name": "exchange", "type": "penalty", "value": float(b["coin"])}})
    return ok(b, "兑换成功")

@route("PUT", "benefit/useBenefit")
def use_benefit(r):
    x = S["benefitRecords"].get(r.p.get("benefitRecordId"))
    if not x: return err("兑换记录不存在")
    if x["status"] != "2": return err("该福利已使用或已失效")
    x["status"], x["updatedAt"] = "3", iso()
    return ok(None, "使用成功")

@route("GET", "timeCoin/myCoin/{uid}")
def my_coin(r, uid): return ok(float((user(uid) or {}).get("coins", 0)))

@route("GET", "timeCoin/myRecords/{uid}")
def my_coin_records(r, uid):
    rows = sorted((dict(x, updatedAt=x.get("updatedAt", x["createdAt"])) for x in S["coinRecords"] if x["uid"] == uid),
                  key=lambda x: x["createdAt"], reverse=True)
    return ok({"count": len(rows), "records": page(rows, r.p)})

@route("GET", "trainingMaterials/lstTrain")
def trainings(r):
    rows = [t for t in S["training"] if t["ouId"] == r.p.get("ouId")]
    return ok({"count": len(rows), "results": page(rows, r.p)})

# ---------------------------------------------------------------- messages
def msgs(uid, unread=False):
    return sorted((m for m in S["messages"].values() if m["uid"] == uid and not (unread and m["status"])),
                  key=lambda m: m["createdAt"], reverse=True)

@route("GET", "message/getMessage/{uid}")
def get_messages(r, uid):
    rows = msgs(uid)
    return ok({"unreadCount": sum(not m["status"] for m in rows), "totalCount": len(rows), "list": page(rows, r.p, 20)})

@route("GET", "message/getUnreadMessage/{uid}")
def get_unread(r, uid):
    rows = msgs(uid, True)
    return ok({"count": len(rows), "list": rows})

@route("POST", "message/confirmed/{messageId}")
def confirm_message(r, mid):
    m = message(mid)
    if not m: return err("消息不存在")
    m["status"] = True
    return ok(None, "已确认")

@route("PUT", "message/markRead/{uid}")
def mark_read(r, uid):
    for m in msgs(uid, True): m["status"] = True
    return ok(None, "已全部标为已读")

# ---------------------------------------------------------------- misc
@route("GET", "systemSetting/latestVersion", auth=False)
def latest_version(r): return ok(S["version"])

@route("POST", "collaboration/add")
def collaboration(r):
    if not r.p.get("companyName") or not r.p.get("mobile"): return err("请填写完整")
    co = dict(pick(r.p, "companyName", "industry", "contact", "mobile", "remark"), objectId=nid("co"), createdAt=iso())
    S["collaborations"].append(co)
    # Kept for the business side as one JSON line each in <data-dir>/collaborations.txt.
    with open(os.path.join(ARGS.data_dir, "collaborations.txt"), "a", encoding="utf-8") as f: f.write(json.dumps(co, ensure_ascii=False) + "\n")
    return ok(None, "提交成功")

@route("GET", "time-coin.html", auth=False)
def time_coin_page(r): return (S["timeCoinPage"].encode(), "text/html; charset=utf-8")

# ---------------------------------------------------------------- files (seeded and uploaded)
def files_dir(): return os.path.join(ARGS.data_dir, "files")

def save_file(key, data):
    path = os.path.join(files_dir(), key)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f: f.write(data)

def png(key, w=96, h=96):
    rgb = bytes(hashlib.md5(key.encode()).digest()[:3])
    raw = b"".join(b"\0" + rgb * w for _ in range(h))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    return b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0)) + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b"")

def pdf(text):
    s = "BT /F1 14 Tf 20 100 Td (%s) Tj ET" % text
    objs = ["<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
            "<</Type/Page/Parent 2 0 R/MediaBox[0 0 300 200]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
            "<</Length %d>>stream\n%s\nendstream" % (len(s), s), "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"]
    out, offs = "%PDF-1.4\n", []
    for i, o in enumerate(objs, 1):
        offs.append(len(out))
        out += "%d 0 obj%sendobj\n" % (i, o)
    xref = len(out)
    out += "xref\n0 %d\n0000000000 65535 f \n%s" % (len(objs) + 1, "".join("%010d 00000 n \n" % o for o in offs))
    return (out + "trailer<</Size %d/Root 1 0 R>>\nstartxref\n%d\n%%%%EOF\n" % (len(objs) + 1, xref)).encode("latin-1")

def apk(name):
    """A placeholder release archive (a zip, as an APK is); it carries no Android manifest or signature."""
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w") as z: z.writestr("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nName: %s\n" % name)
    return buf.getvalue()

def make_seed_files():
    for key in S["files"]:
        if not os.path.exists(os.path.join(files_dir(), key)):
            ext = key.rsplit(".", 1)[-1]
            save_file(key, png(key) if ext in ("png", "jpg") else pdf(os.path.basename(key)) if ext == "pdf"
                      else apk(os.path.basename(key)) if ext == "apk" else b"\0\0\0\x18ftypmp42\0\0\0\0mp42isom")

# ---------------------------------------------------------------- HTTP
class Req:
    pass

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def do_GET(self): self.serve("GET")
    def do_POST(self): self.serve("POST")
    def do_PUT(self): self.serve("PUT")
    def do_DELETE(self): self.serve("DELETE")

    def body(self):
        if "chunked" in self.headers.get("Transfer-Encoding", ""):
            data = b""
            while True:
                n = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if n == 0:
                    self.rfile.readline()
                    return data
                data += self.rfile.read(n)
                self.rfile.readline()
        n = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(n) if n else b""

    def serve(self, method):
        u = urlsplit(self.path)
        r = Req()
        r.path, r.p, r.files = u.path.lstrip("/"), {k: v[-1] for k, v in parse_qs(u.query, keep_blank_values=True).items()}, {}
        data, ctype = self.body(), self.headers.get("Content-Type", "")
        if ctype.startswith("multipart/"):
            msg = BytesParser(policy=policy.HTTP).parsebytes(b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + data)
            for part in msg.iter_parts():
                name, payload = part.get_param("name", header="content-disposition"), part.get_payload(decode=True) or b""
                if part.get_filename(): r.files[name] = payload
                else: r.p[name] = payload.decode("utf-8", "replace")
        elif data and "json" not in ctype:
            r.p.update({k: v[-1] for k, v in parse_qs(data.decode("utf-8", "replace"), keep_blank_values=True).items()})
        r.token = self.headers.get("token", "")
        with LOCK:
            status, out, ctype = self.dispatch(method, r)
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        if method != "HEAD": self.wfile.write(out)

    def dispatch(self, method, r):
        if r.path == "biz/getAppConfig":
            return 200, json.dumps({"AppConfig": json.dumps(S["config"])}).encode(), "application/json; charset=utf-8"
        if r.path.startswith("mobile/"):
            rest = r.path[len("mobile/"):]
            for m, rx, auth, fn in ROUTES:
                mt = rx.fullmatch(rest)
                if m == method and mt:
                    r.uid = S["sessions"].get(r.token)
                    res = err("安全认证已过期,请重新登录", "110") if auth and not r.uid else fn(r, *mt.groups())
                    if isinstance(res, tuple): return 200, res[0], res[1]
                    return 200, json.dumps(res, ensure_ascii=False).encode(), "application/json; charset=utf-8"
            return 404, json.dumps(err("接口不存在", "404"), ensure_ascii=False).encode(), "application/json; charset=utf-8"
        path = os.path.normpath(os.path.join(files_dir(), r.path))
        if method == "GET" and path.startswith(files_dir() + os.sep) and os.path.isfile(path):
            with open(path, "rb") as f: return 200, f.read(), mimetypes.guess_type(path)[0] or "application/octet-stream"
        return 404, b"not found", "text/plain"

# ---------------------------------------------------------------- start
def load():
    with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as f: seed = resolve(json.load(f))
    S.update(seed)
    for kind in ("users", "clients", "organUnits", "recruits", "applications", "staffs", "approvals", "benefits", "benefitRecords", "messages"):
        for k, v in S[kind].items(): v.setdefault("objectId", k)
    for c in S["consultations"]: c.setdefault("updatedAt", c["createdAt"])
    for rc in S["recruits"].values():
        rc.setdefault("status", "3"); rc.setdefault("updatedAt", rc["createdAt"])
    for a in S["applications"].values():
        a.setdefault("updatedAt", a["createdAt"])
        a["phases"] = [phase(ph["result"], ph["remark"], "", schedule=ph.get("schedule", ""), interviewAddress=ph.get("interviewAddress", ""),
                             offer=ph.get("offer"), review={"appraiser": "赵店长", "remark": ph["remark"], "timestamp": ph["at"][:16].replace("T", " ")})
                       for ph in a["phases"]]
    for a in S["approvals"].values(): a.setdefault("updatedAt", a["createdAt"])
    for x in S["benefitRecords"].values(): x.setdefault("updatedAt", x["createdAt"])
    S["attOverrides"] = {(x["uid"], x["ouId"], x["day"], x["slot"]): (x["signIn"], x["signOut"]) for x in S.pop("attendance")}
    S.update(sessions={}, regtok={}, sms={}, schedules={}, shifts={}, records={}, changes={}, leaderEvals={}, collaborations=[])
    city = os.path.join(HERE, "..", "..", "src", "main", "res", "raw", "city.json")
    if os.path.exists(city):
        with open(city, encoding="utf-8") as f:
            for pv in json.load(f):
                for c in pv["cities"]:
                    for d in c["districts"]:
                        AREAS[d["code"]] = (pv["code"], pv["name"], c["code"], c["name"], d["name"])

def make_cert():
    cert, key = os.path.join(ARGS.data_dir, "cert.pem"), os.path.join(ARGS.data_dir, "key.pem")
    if not (os.path.exists(cert) and os.path.exists(key)):
        subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "3650", "-subj", "/CN=lorvavik-local",
                        "-addext", "subjectAltName=" + ",".join("DNS:" + h for h in HOSTS + ["localhost"]),
                        "-keyout", key, "-out", cert], check=True, capture_output=True)
    return cert, key

def main():
    global ARGS
    ap = argparse.ArgumentParser(description="Replacement for the company's backend (local runs and tests).")
    ap.add_argument("--data-dir", default="target/backend", help="cert, uploads, seeded files and sms.txt (default target/backend)")
    ARGS = ap.parse_args()
    ARGS.data_dir = os.path.abspath(ARGS.data_dir)
    os.makedirs(ARGS.data_dir, exist_ok=True)
    load()
    make_seed_files()
    cert, key = make_cert()
    http = ThreadingHTTPServer(("127.0.0.1", 80), Handler)
    https = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(cert, key)
    https.socket = ctx.wrap_socket(https.socket, server_side=True, do_handshake_on_connect=False)
    for s in (http, https): s.daemon_threads = True
    threading.Thread(target=http.serve_forever, daemon=True).start()
    print("backend replacement: http://127.0.0.1:80 https://127.0.0.1:443, data in %s" % ARGS.data_dir, flush=True)
    try: https.serve_forever()
    except KeyboardInterrupt: pass

if __name__ == "__main__":
    main()
