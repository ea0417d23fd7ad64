#!/usr/bin/env python3
"""Stand-in TV: a plain stand-in for the TV side of the lafite protocol (a device, not rebuilt).

Runs in the stand-ins' network namespace (scripts/netns.sh) and answers the phone on UDP 1988:
FINDSP -> FINDOK with its name, CONNECTSP -> CONNECTOK, aliveCheck -> aliveCheck while on, DISCONNECTSP ->
DISCONNECTOK, always to <phone-ip>:1988. It prints every data message (keycode, or the params JSON with its type);
on SCREENSHOT_START it pushes a screen image to the given IP and port as FileSocketUtil.SendFile does (the file
name on a first connection, the bytes on a second). The key "power" turns it off (it stops answering).
Control, one word per UDP datagram to port 1990: "silent" (stop answering), "answer", "on".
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


def control(sock):
    while True:
        word = sock.recvfrom(64)[0].decode().strip()
        if word == 'silent':
            state['answer'] = False
        elif word == 'answer':
            state['answer'] = True
        elif word == 'on':
            state['on'] = True
        log('CONTROL', word)


def main():
    sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    sock.setsockopt(socket.SOL_SOCKET, socket.SO_BROADCAST, 1)
    sock.bind(('', PORT))
    ctl = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    ctl.bind(('', CONTROL_PORT))
    threading.Thread(target=control, args=(ctl,), daemon=True).start()
    log('TV', NAME, 'listening on UDP', PORT)
    serve(sock)


if __name__ == '__main__':
    sys.exit(main())
