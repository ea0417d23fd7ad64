#!/usr/bin/env python3
"""Stand-in servers: one program for every outside host the app calls (none can be reached here), written from the
app's callers. Runs in the stand-ins' network namespace (scripts/netns.sh), where all those host names resolve.

http :80    speech-backend.example  online settings, the voice lookups, online recognition (POST /asr)
            api.example             GetLocation (also on speech-backend.example)
            update-server.example   APK download, /control?verCode=N (empty: back to update.json;
                                    the environment's UPDATE_VERCODE sets it at start),
                                    /control?apk=missing (the APKs answer 404; apk= empty serves them again)
            forum.example           help pages
https :443  semantic-api.example    POST /opensem: text -> semantic JSON, by the keyword rules of semantic.json
            update-server.example   version check (/api/apps/checkUpgradePkg)
http :8080  the TTS host            /text2audio?tex=  -> espeak-ng WAV
Paths do not collide between hosts, so requests are routed by path alone. Data: the JSON files beside this file.
Errors are an HTTP error status with {"error": "..."}. Usage: server.py [CERT.pem KEY.pem] (https only with both).
"""
import collections, hashlib, io, json, os, re, ssl, subprocess, sys, tempfile, threading, time, wave, zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))


def load(name):
    with open(os.path.join(HERE, name), encoding='utf-8') as f:
        return json.load(f)


SETTINGS, LOOKUPS, SEMANTIC, UPDATES, PAGES = (load(n + '.json') for n in
                                               ('settings', 'lookups', 'semantic', 'update', 'forum'))
control = {'verCode': os.environ.get('UPDATE_VERCODE', ''), 'apk': ''}
utterances, lock = {}, threading.Lock()


def log(*args):
    print(time.strftime('%H:%M:%S'), *args, flush=True)


def js(obj, status=200):
    return status, 'application/json; charset=utf-8', json.dumps(obj, ensure_ascii=False).encode()


def err(status, msg):
    return js({'error': msg}, status)


# speech-backend.example

def setting(q, body):
    value = SETTINGS.get(q.get('key'))
    if value is None:
        return err(404, 'no setting %r' % q.get('key'))
    return js({'key': q['key'], 'value': value if isinstance(value, str) else json.dumps(value, ensure_ascii=False)})


def stock(q, body):
    code, name = q.get('stockcode', ''), q.get('stockname', '')
    s = next((s for s in LOOKUPS['stocks'] if code in (s['code'], s['sinacode']) or name == s['stockname']), None)
    if s is None:
        return err(404, 'no stock %r %r' % (name, code))
    now, close = float(s['now']), float(s['close'])
    up = '涨' if now >= close else '跌'
    return js(dict(s, time=time.strftime('%Y-%m-%d %H:%M:%S'), inc1='%.2f' % (now - close),
                   inc2='%.2f%%' % ((now - close) / close * 100), min_k_line='', daily_k_line='', weekly_k_line='',
                   monthly_k_line='', tts='%s现价%s，%s%.2f%%' % (s['stockname'], s['now'], up,
                                                              abs(now - close) / close * 100)))


def app_pkg(q, body):
    pkg = LOOKUPS['apps'].get(q.get('name', '').lower())
    return js({'name': q['name'], 'pkgName': pkg}) if pkg else err(404, 'no app %r' % q.get('name'))


def kandian_list(q, body):
    focus = LOOKUPS['kandian'].get(q.get('id'))
    return js(focus) if q.get('id') in LOOKUPS['kandian'] else err(404, 'no programme %r' % q.get('id'))


def kandian_focus(q, body):
    f = next((f for fs in LOOKUPS['kandian'].values() for f in fs if f['id'] == q.get('id')), None)
    return js(f) if f else err(404, 'no focus %r' % q.get('id'))


def scenes(q, body):
    s = LOOKUPS['scenes'].get(q.get('appId'))
    return js({'appId': q['appId'], 'scenes': s}) if s is not None else err(404, 'no scenes for %r' % q.get('appId'))


def location(q, body, address):
    hits = [l for l in LOOKUPS['locations'] if address.startswith(l[0])]
    if not hits:
        return js({'status': 1, 'message': 'unknown address ' + address})
    prefix, city, province = max(hits, key=lambda l: len(l[0]))
    return js({'status': 0, 'city': city, 'province': province})


def recognise(pcm):
    """Text of PCM16 LE 16 kHz mono audio, by Debian's pocketsphinx with its en-us model."""
    with tempfile.NamedTemporaryFile(suffix='.wav') as f:
        with wave.open(f.name, 'wb') as w:
            w.setnchannels(1), w.setsampwidth(2), w.setframerate(16000), w.writeframes(pcm)
        out = subprocess.run(['pocketsphinx_continuous', '-infile', f.name, '-logfn', os.devnull],
                             capture_output=True, text=True, timeout=120).stdout
    return ' '.join(out.split())


def asr(q, body):
    """One request of an utterance: ?utt=&seq=1,2,..&last=0|1, body PCM. Partials are refreshed each second of audio."""
    utt, seq, last = q.get('utt', ''), q.get('seq', ''), q.get('last') == '1'
    with lock:
        for k in [k for k, u in utterances.items() if time.time() - u['t'] > 300]:
            del utterances[k]
        u = utterances.pop(utt, None) or {'seq': 0, 'pcm': bytearray(), 'partial': '', 'heard': 0}
        if not utt:
            return err(400, 'utt is missing')
        if seq != str(u['seq'] + 1):
            return err(400, 'utterance %r: expected seq %d, got %r' % (utt, u['seq'] + 1, seq))
        u['seq'], u['t'] = u['seq'] + 1, time.time()
        u['pcm'] += body
        if not last:
            utterances[utt] = u
    if last:
        text = recognise(bytes(u['pcm']))
        log('asr', utt, '%.1f s:' % (len(u['pcm']) / 32000), repr(text))
        sem = json.dumps(semantic(text, {}), ensure_ascii=False) if text else ''
        return js({'content': [text] if text else [], 'semantic_result': sem})
    if len(u['pcm']) - u['heard'] >= 32000:
        u['heard'], u['partial'] = len(u['pcm']), recognise(bytes(u['pcm']))
    return js({'partial': u['partial']})


# semantic-api.example

def fill(v, values):
    if isinstance(v, str):
        return v.format_map(collections.defaultdict(str, values))
    if isinstance(v, dict):
        return {k: fill(x, values) for k, x in v.items()}
    return [fill(x, values) for x in v] if isinstance(v, list) else v


def semantic(text, form):
    """The first rule whose match finds the text; its slots (phrase -> detail fields) and named groups fill detail."""
    low, values = text.lower(), {**SEMANTIC['defaults'], **form, 'text': text}
    rule, m = SEMANTIC['unmatched'], None
    for r in SEMANTIC['rules']:
        m = re.search(r['match'], low)
        if m:
            rule = r
            break
    detail = fill(rule.get('detail', {}), values)
    for slot in rule.get('slots', []):
        detail.update(next((v for p, v in slot.items() if re.search(r'(?<![a-z])%s(?![a-z])' % re.escape(p), low)), {}))
    detail.update({k: v for k, v in (m.groupdict() if m else {}).items() if v})
    values.update(detail)
    return {'input': text, 'res': '0', 'sys_time': str(int(time.time())), 'content': [text],
            'final_result': [{'intention': rule['intention'], 'answer': fill(rule['answer'], values), 'detail': detail,
                              'responde': fill(rule.get('responde', {}), values)}]}


def opensem(q, body):
    form = {k: v[0] for k, v in parse_qs(body.decode('utf-8'), keep_blank_values=True).items()}
    if not form.get('text', '').strip():
        return err(400, 'text is empty')
    reply = semantic(form['text'].strip(), {k: v for k, v in form.items() if v})
    log('opensem', repr(form['text']), '->', reply['final_result'][0]['intention'])
    return js(reply)


# update-server.example

def apk(key, channel, ver):
    """A small zip standing for the APK of that version; fixed dates keep its bytes (and MD5) the same each start."""
    app, buf = UPDATES['%s/%s' % (key, channel)], io.BytesIO()
    with zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED) as z:
        z.writestr(zipfile.ZipInfo('AndroidManifest.xml', (2020, 1, 1, 0, 0, 0)),
                   '<manifest package="%s" versionCode="%d" channel="%s"/>\n' % (app['package'], ver, channel))
    return buf.getvalue()


def ver_name(ver):
    return '%d.%d.%02d' % (ver // 1000, ver // 100 % 10, ver % 100)


APKS = {}  # /apk/<key>-<channel>-<ver>.apk -> bytes


def publish(key, channel, ver):
    path = '/apk/%s-%s-%d.apk' % (key, channel, ver)
    return path, APKS.setdefault(path, apk(key, channel, ver))


def check_upgrade(q, body):
    key, channel = q.get('appKey', ''), q.get('appChannel', '')
    app = UPDATES.get('%s/%s' % (key, channel))
    if app is None:
        return err(404, 'no app %r on channel %r' % (key, channel))
    ver = int(control['verCode'] or app['verCode'])
    path, data = publish(key, channel, ver)
    return js({'appKey': key, 'appChannel': channel, 'verCode': ver, 'verName': ver_name(ver),
               'description': app['description'], 'md5': hashlib.md5(data).hexdigest(),
               'apkUrl': 'http://update-server.example' + path})


def set_control(q, body):
    if 'verCode' in q:
        if q['verCode'] and not q['verCode'].isdigit():
            return err(400, 'verCode must be a number')
        control['verCode'] = q['verCode']
    control['apk'] = q.get('apk', control['apk'])
    return js(control)


# forum.example and the TTS host

def page(path):
    title, text = PAGES.get(path, ('404', 'no such page'))
    html = '<!DOCTYPE html>\n<html><head><meta charset="utf-8"><title>%s</title></head>\n' \
           '<body><h1>%s</h1><p>%s</p></body></html>\n' % (title, title, text)
    return 200 if path in PAGES else 404, 'text/html; charset=utf-8', html.encode()


def tts(q, body):
    text = q.get('tex', '').strip()
    if not text:
        return err(400, 'tex is empty')
    voice = 'cmn' if re.search('[\u4e00-\u9fff]', text) else 'en-us'
    with tempfile.NamedTemporaryFile(suffix='.wav') as f:  # a file, not --stdout: the header then has the sizes
        subprocess.run(['espeak-ng', '-v', voice, '-w', f.name, text], check=True, timeout=60)
        return 200, 'audio/wav', f.read()


ROUTES = {'/api/livechannel/commonSetting': setting, '/voiceService/third/GetStockInfo': stock,
          '/api/search/getAppPkg': app_pkg, '/api/media/getMediaWatchFocus': kandian_list,
          '/api/search/queryMediaWatchFocus': kandian_focus, '/api/apps/getAppScene': scenes, '/asr': asr,
          '/opensem': opensem, '/api/apps/checkUpgradePkg': check_upgrade, '/control': set_control,
          '/text2audio': tts}


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def do_GET(self):
        # Queries may arrive as raw UTF-8 (the app appends names unencoded); http.server hands them over as Latin-1.
        url = urlparse(self.path.encode('latin-1').decode('utf-8', 'replace'))
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        try:
            if url.path == '/voiceService/third/GetLocation':
                status, ctype, data = location(q, body, self.client_address[0])
            elif url.path in APKS and control['apk'] != 'missing':
                status, ctype, data = 200, 'application/vnd.android.package-archive', APKS[url.path]
            elif url.path in ROUTES:
                status, ctype, data = ROUTES[url.path](q, body)
            else:
                status, ctype, data = page(url.path)
        except Exception as e:
            status, ctype, data = err(500, repr(e))
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_POST = do_GET

    def log_request(self, code='-', size='-'):
        log(self.client_address[0], self.headers.get('Host'), self.command, self.path[:160], code)


def serve(port, context=None):
    server = ThreadingHTTPServer(('0.0.0.0', port), Handler)
    if context:
        # The handshake then happens in each request's thread, so a silent client cannot hold up accept().
        server.socket = context.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    threading.Thread(target=server.serve_forever, daemon=True).start()


if __name__ == '__main__':
    for key, app in UPDATES.items():  # the APKs of the data file's versions, and their MD5s, made at start
        path, data = publish(*key.split('/'), app['verCode'])
        log('apk', path, hashlib.md5(data).hexdigest())
    serve(80)
    serve(8080)
    if len(sys.argv) == 3:
        context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        context.load_cert_chain(sys.argv[1], sys.argv[2])
        serve(443, context)
    log('serving on 80, 8080' + (' and 443 (https)' if len(sys.argv) == 3 else ''))
    threading.Event().wait()
