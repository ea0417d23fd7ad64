#!/usr/bin/env python3
"""Stand-in TV: a plain stand-in for the TV side of the lafite protocol and of the DE library's protocol (a device,
not rebuilt).

Runs in the stand-ins' network namespace (scripts/netns.sh) and answers the phone on UDP 1988:
FINDSP -> FINDOK with its name, CONNECTSP -> CONNECTOK, aliveCheck -> aliveCheck while on, DISCONNECTSP ->
DISCONNECTOK, always to <phone-ip>:1988. It prints every data message (keycode, or the params JSON with its type);
on SCREENSHOT_START it pushes a screen image to the given IP and port as FileSocketUtil.SendFile does (the file
name on a first connection, the bytes on a second). The key "power" turns it off (it stops answering).
Control, one word per UDP datagram to port 1990: "silent" (stop answering), "answer", "on".

DE (com.obbetia.deservice) on UDP 1989, JSON {"type","cmd","param"} answered to the sender's address and port:
FINDSP -> FINDOK with its ServicePoint ("name|androidTV|ip") and "services":"ServerService", CONNECTSP -> CONNECTOK
"accepted", aliveCheck -> a response aliveCheck; a DISCONNECTSP is printed. It prints each command, info query and
input with its payload, answers an info query with the value it holds under that name (the dict `held`; unknown:
""), and a few commands under their result name (DE_RESULT). Pushes, settings, city and Wi-Fi commands change what it
holds. The lafite control words do not touch DE.
Told "old", it answers as an OLD DE (type skytv): FINDOK without services, no handshake, "@str:value=yes;" to the
alive probe "@str:value=alivecheck;"; it prints each old-format (SRTDEBCData) command and query and the "@bye", and
answers an info query, and the commands that ask for data (OLD_DATA), in that format under the name that was sent
(';' and '=', which the format cannot carry, go as %3B and %3D). "de silent" stops its DE answers; "new" makes it a
NEW DE that answers again.
"""
import json, os, socket, struct, sys, threading, time, zlib

PORT, CONTROL_PORT = 1988, 1990
NAME = os.environ.get('TV_NAME', '客厅电视')
state = {'on': True, 'answer': True}


def log(*args):
    print(time.strftime('%H:%M:%S'), *args, flush=True)


def screen_png(w=64, h=36):
    """The TV's screen: a picture whose colour changes with the time it was taken."""
    t = int(time.time())
    pixel = bytes((t * 37 % 256, t * 91 % 256, 200))
    raw = b''.join(b'\0' + pixel * w for _ in range(h))
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def push_screenshot(ip, port):
    name = 'tvshot-%d.png' % int(time.time() * 1000)
    data = screen_png()
    try:
        with socket.create_connection((ip, port), timeout=10) as s:
            s.sendall(name.encode())
        with socket.create_connection((ip, port), timeout=10) as s:
            s.sendall(data)
        log('SCREENSHOT sent', name, len(data), 'bytes to', '%s:%d' % (ip, port))
    except OSError as e:
        log('SCREENSHOT failed', e)


def on_data(msg):
    if 'lafite_keycode' in msg:
        key = msg['lafite_keycode']
        log('KEY', key)
        if key == 'power':
            state['on'] = False
            log('POWER off')
        return
    params = msg.get('lafite_params')
    try:
        info = json.loads(params)
    except (TypeError, ValueError):
        log('TEXT', params)
        return
    if not isinstance(info, dict) or 'type' not in info:
        log('TEXT', params)
        return
    log('DATA', info.get('type'), json.dumps(info.get('content'), ensure_ascii=False))
    if info.get('type') == 'SCREENSHOT_START':
        target = json.loads(info['content'])
        threading.Thread(target=push_screenshot, args=(target['ip'], target['port']), daemon=True).start()


def reply(sock, ip, kind, cmd, **extra):
    msg = dict(lafite_type=kind, lafite_cmd=cmd, lafite_tvname=NAME, **extra)
    sock.sendto(json.dumps(msg, ensure_ascii=False).encode(), (ip, PORT))


def serve(sock):
    while True:
        data, (ip, _) = sock.recvfrom(32 * 1024)
        try:
            msg = json.loads(data.decode())
        except ValueError:
            continue
        kind, cmd = msg.get('lafite_type'), msg.get('lafite_cmd')
        if not (state['on'] and state['answer']):
            log('IGNORED', kind, cmd, 'from', ip)
            continue
        if kind == 'lafite_search' and cmd == 'FINDSP':
            log('SEARCH from', ip)
            reply(sock, ip, 'lafite_search', 'FINDOK')
        elif kind == 'lafite_connect' and cmd == 'CONNECTSP':
            log('CONNECT from', ip)
            reply(sock, ip, 'lafite_connect', 'CONNECTOK', lafite_response='accepted')
        elif kind == 'lafite_alive' and cmd == 'aliveCheck':
            reply(sock, ip, 'lafite_alive', 'aliveCheck')
        elif kind == 'lafite_disconnect' and cmd == 'DISCONNECTSP':
            log('DISCONNECT from', ip)
            reply(sock, ip, 'lafite_disconnect', 'DISCONNECTOK')
        elif kind == 'lafite_data':
            on_data(msg)


DE_PORT, DE_TYPE, OLD_DE_TYPE = 1989, 'androidTV', 'skytv'
de_state = {'old': False, 'answer': True}
settings = {'volume': 20, 'city': ''}
held = {'SKY_INFO_GET_ABOUT': {'name': NAME, 'type': DE_TYPE, 'model': 'stand-in', 'version': '1.0'},
        'SKY_INFO_GET_PLAYDATA': {'state': 'idle'}, 'SKY_INFO_SYSTEM_SETTING': settings,
        'SKY_INFO_GET_DGTV_SETTING': settings, 'SKY_INFO_GET_CONNECTINFO': {'ssid': 'home'},
        'SKY_INFO_GET_APLIST': [{'ssid': 'home'}, {'ssid': 'guest'}], 'SKY_INFO_GET_DEVICEMAC': '02:00:00:00:19:89',
        'SKY_INFO_GET_UPGRADEDATA': {'version': '1.0', 'newVersion': ''}}
DE_RESULT = {'SKY_COMMAND_CONNECT_AP': 'SKY_INFO_CONNECTAP_STATE', 'SKY_COMMAND_DISCONNECT_AP': 'SKY_INFO_DISCONNECTAP_STATE',
             'SKY_COMMAND_FORGET_AP': 'SKY_INFO_FORGETAP_STATE', 'SKY_COMMAND_BLUETOOTH_SETTING': 'SKY_SETTING_BLUETOOTH_RESULT',
             'SKY_COMMAND_DGTV_SETTING': 'SKY_INFO_GET_DGTV_SETTING'}
OLD_DATA = {'SKY_COMMAND_GET_DONGLEINFO': 'SKY_INFO_GET_PLAYDATA', 'SKY_COMMAND_GET_APPINFO': 'SKY_INFO_GET_APLIST'}


def de_send(sock, peer, kind, cmd, param, **extra):
    sock.sendto(json.dumps(dict(type=kind, cmd=cmd, param=param, **extra), ensure_ascii=False).encode(), peer)


def held_text(name, default):
    value = held.get(name, default)
    return value if isinstance(value, str) else json.dumps(value, ensure_ascii=False)


def de_own_ip(peer):
    with socket.socket(socket.AF_INET, socket.SOCK_DGRAM) as s:
        s.connect(peer)
        return s.getsockname()[0]


def de_command(cmd, param):
    """Changes what the TV holds; returns the name a result is answered under, or None."""
    try:
        p = json.loads(param)
    except ValueError:
        p = None
    p = p if isinstance(p, dict) else {}
    if cmd in ('SKY_COMMAND_PLAYER_PLAY', 'SKY_COMMAND_CALL_PLAYER'):
        held['SKY_INFO_GET_PLAYDATA'] = dict(state='playing', mediaType=p.get('mediaType', p.get('type')),
                                             name=p.get('name'), url=p.get('url'))
    elif cmd == 'SKY_COMMAND_CHANG_SETTING' and 'config' in p:
        settings[p['config']] = p.get('value')
    elif cmd == 'SKY_COMMAND_SET_CITYINFO':
        settings['city'] = p.get('city', '')
    elif cmd == 'SKY_COMMAND_CONNECT_AP':
        held['SKY_INFO_GET_CONNECTINFO'] = {'ssid': p.get('ssid')}
    elif cmd == 'SKY_COMMAND_DISCONNECT_AP':
        held['SKY_INFO_GET_CONNECTINFO'] = {}
    return DE_RESULT.get(cmd)


def de_old(sock, peer, text):
    """An OLD DE's message: the 4 bytes "@bye", or "@str:key=value;..." as SRTDEBCData writes it."""
    if text == '@bye':
        log('DE OLD bye from', peer[0])
        return
    values = dict(item.split('=', 1) for item in text[len('@str:'):].split(';') if '=' in item)
    if values.get('value') == 'alivecheck':
        if de_state['answer']:
            sock.sendto(b'@str:value=yes;', peer)
        log('DE OLD alivecheck', '-> yes' if de_state['answer'] else 'IGNORED')
    elif values.get('action') == 'exec':
        log('DE OLD exec', values.get('command'), values.get('params', ''))
        de_command(values.get('command'), values.get('params', ''))
        if values.get('command') in OLD_DATA:
            de_old_answer(sock, peer, values, 'command', OLD_DATA[values['command']])
    elif values.get('action') == 'query':
        log('DE OLD query', values.get('attr'))
        de_old_answer(sock, peer, values, 'attr', values.get('attr'))
    else:
        log('DE OLD', text)


def de_old_answer(sock, peer, values, key, name):
    value = held_text(name, '').replace(';', '%3B').replace('=', '%3D')
    log('DE OLD ->', values[key], value if de_state['answer'] else 'IGNORED')
    if de_state['answer']:
        sock.sendto(('@str:action=%s;%s=%s;value=%s;' % (values['action'], key, values[key], value)).encode(), peer)


def de_serve(sock):
    while True:
        data, peer = sock.recvfrom(32 * 1024)
        text = data.decode(errors='replace')
        if text == '@bye' or text.startswith('@str:'):
            de_old(sock, peer, text)
            continue
        try:
            msg = json.loads(text)
            kind, cmd, param = msg.get('type'), msg.get('cmd'), msg.get('param') or ''
        except (ValueError, AttributeError):
            continue
        if not de_state['answer'] and cmd != 'DISCONNECTSP':
            continue
        if kind == 'search' and cmd == 'FINDSP':
            old = de_state['old']
            sp = {'spName': '%s|%s|%s' % (NAME, OLD_DE_TYPE if old else DE_TYPE, de_own_ip(peer)), 'spDesc': '',
                  'version': '1'}
            de_send(sock, peer, 'search', 'FINDOK', json.dumps(sp, ensure_ascii=False),
                    **({} if old else {'services': 'ServerService'}))
        elif kind == 'connect' and cmd == 'CONNECTSP':
            log('DE CONNECT from', peer[0], param)
            held['SKY_INFO_GET_IPINFO'] = de_own_ip(peer)
            de_send(sock, peer, 'connect', 'CONNECTOK', 'accepted')
        elif kind == 'connect' and cmd == 'DISCONNECTSP':
            log('DE DISCONNECT from', peer[0])
        elif kind == 'alive' and cmd == 'aliveCheck':
            de_send(sock, peer, 'response', 'aliveCheck', '')
        elif kind in ('command', 'info', 'input'):
            session = ' (session %s, mode %s)' % (msg['session'], msg.get('mode')) if 'session' in msg else ''
            log(('DE %s %s %s' % (kind, cmd, param + session)).rstrip())
            name = cmd if kind == 'info' else de_command(cmd, param) if kind == 'command' else None
            if name:
                value = held_text(name, '' if kind == 'info' else 'ok')
                log('DE ->', name, value)
                de_send(sock, peer, 'response', name, value)


def control(sock):
    while True:
        word = sock.recvfrom(64)[0].decode().strip()
        if word == 'silent':
            state['answer'] = False
        elif word == 'answer':
            state['answer'] = True
        elif word == 'on':
            state['on'] = True
        elif word == 'old':
            de_state['old'] = True
        elif word == 'new':
            de_state.update(old=False, answer=True)
        elif word == 'de silent':
            de_state['answer'] = False
        log('CONTROL', word)


def main():
    sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    sock.setsockopt(socket.SOL_SOCKET, socket.SO_BROADCAST, 1)
    sock.bind(('', PORT))
    ctl = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    ctl.bind(('', CONTROL_PORT))
    threading.Thread(target=control, args=(ctl,), daemon=True).start()
    de = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    de.bind(('', DE_PORT))
    threading.Thread(target=de_serve, args=(de,), daemon=True).start()
    log('TV', NAME, 'listening (DE) on UDP', DE_PORT)
    log('TV', NAME, 'listening on UDP', PORT)
    serve(sock)


if __name__ == '__main__':
    sys.exit(main())
