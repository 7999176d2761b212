#!/usr/bin/env python3
"""Writes the placeholder game data under src/main/assets from the plain text files beside it.

    python3 tools/ud/make.py          (from the repository root; rewrites every file it makes)

layouts/N.txt -> ui/N.ud, the byte layout that app.ui.Page / ViewDecoder read (big-endian,
modified UTF-8 strings). One widget a line, children indented under their parent:

    page NAME W H [skin=...]
    TYPE NAME X Y W H [key=value ...]      TYPE: bg label button vpanel progress input rich
                                                 list countdown tabs frame grid
      row L T R B [skin=...]               under list/grid: the row template (a CheckBox: insets)
      tab LABEL SIZE [icon=ID:SX:SY]       under tabs: one tab page
NAME "-" is a widget no code looks up (a word drawn over a tappable Background).
Keys: text="..."  style=SIZE:H:V:BOLD:ARGB[:STROKEW:ARGB] (H L/C/R, V T/C/B)
      skin=rect:FILL:STROKE:RADIUS:WIDTH | skin=sprite:ID:ACTION:SX:SY | skin=NAME (SKINS below)
      showtext=0/1 (progress)  orient= item= mode= (list)  rows= cols= mode= (grid)
      orient= sel= spacing= (tabs)
Buttons and progress bars are drawn with sprites 9001 and 9003, scaled to the widget.

sprites.txt -> sprite/ID.spr + sprite/PNG.png: one solid cell per action (action i shows cell i),
image 0 loaded (mode 1), slots 1..SLOTS-1 left for run-time images (mode 0); spin=N gives each
action N frames turning by 360/N degrees; shape=rect|disc|left|right (a list: one a cell, in
turn); anchor=bottom puts the sprite's origin at the foot of the cell (map objects).

images.txt -> plain placeholder images (png, jpg, gif), one solid shape each.
"""
import os, re, shlex, struct, sys, zlib, colorsys

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, '..', '..', 'src', 'main', 'assets')

TYPES = {'bg': 0, 'label': 1, 'button': 2, 'vpanel': 3, 'progress': 4, 'input': 5, 'rich': 6,
         'list': 7, 'countdown': 8, 'tabs': 9, 'frame': 10, 'grid': 12}
SKINS = {
    'panel': 'rect:E0202838:FFC0C8D8:10:2',   # dialog / window body
    'box':   'rect:FF8A5A2B:FFF0D8A8:6:2',    # a plain tappable or marker area
    'field': 'rect:FFFFFFFF:FF404040:6:2',    # text input
    'frame': 'rect:60000000:FF808890:6:1',    # list, grid, panel area
    'row':   'rect:FF35506E:FF8FA8C8:6:1',    # one row or cell of a list / grid
    'icon':  'sprite:9002:0:auto:auto',       # sprite skin (code sets its action / images)
}
DEFAULT_STYLE = {
    'label': '18:L:C:0:FFFFFFFF:2:FF000000', 'countdown': '18:L:C:0:FFFFFFFF:2:FF000000',
    'button': '20:C:C:1:FFFFFFFF:2:FF10203A', 'progress': '14:C:C:0:FFFFFFFF:2:FF000000',
    'tabs': '18:C:C:1:FFFFFFFF:2:FF000000',
}
DEFAULT_SPRITE = {'button': 9001, 'progress': 9003}


class W:
    def __init__(self):
        self.b = bytearray()

    def s8(self, v): self.b += struct.pack('>b', v)
    def u8(self, v): self.b += struct.pack('>B', v)
    def s16(self, v): self.b += struct.pack('>h', v)
    def s32(self, v): self.b += struct.pack('>i', v)
    def f32(self, v): self.b += struct.pack('>f', v)
    def bool(self, v): self.b += b'\x01' if v else b'\x00'

    def utf(self, s):  # java.io.DataOutput.writeUTF
        out = bytearray()
        units = s.encode('utf-16-be')
        for c in struct.unpack('>%dH' % (len(units) // 2), units):
            if 0 < c < 0x80:
                out.append(c)
            elif c < 0x800:
                out += bytes([0xC0 | c >> 6, 0x80 | c & 0x3F])
            else:
                out += bytes([0xE0 | c >> 12, 0x80 | c >> 6 & 0x3F, 0x80 | c & 0x3F])
        self.s16(len(out))
        self.b += out


def argb(s):
    v = int(s, 16)
    return v - (1 << 32) if v >= 1 << 31 else v


# ---------------------------------------------------------------- sprites
SPRITES = {}   # id -> (cellW, cellH)


def load_sprites():
    for line in open(os.path.join(HERE, 'sprites.txt')):
        t = line.split('#')[0].split()
        if not t:
            continue
        sid, png, (cw, ch), colours = int(t[0]), t[1], map(int, t[2].split('x')), t[3].split(',')
        opts = dict(o.split('=') for o in t[4:])
        SPRITES[sid] = (cw, ch, png, colours, opts)


def write_sprite(sid):
    cw, ch, png, colours, opts = SPRITES[sid]
    slots, spin = int(opts.get('slots', 1)), int(opts.get('spin', 1))
    shapes = opts.get('shape', 'rect').split(',')
    oy = -ch if opts.get('anchor') == 'bottom' else -ch / 2   # bottom: the origin at its feet
    w = W()
    w.u8(slots)
    for i in range(slots):
        w.utf(png if i == 0 else 'none')
        w.s8(1 if i == 0 else 0)
    w.s16(len(colours))
    for a in range(len(colours)):
        w.s16(spin)
        for f in range(spin):
            w.s16(0); w.s16(0); w.u8(0); w.s16(0); w.s16(0)
            w.s16(1)   # one part: cell a of image 0, centred on the sprite's origin
            w.s8(0); w.s16(0); w.s16(a * ch); w.s16(cw); w.s16(ch)
            w.f32(-cw / 2); w.f32(oy); w.s16(f * 360 // spin); w.f32(1); w.f32(1)
    w.s8(10)   # frames a second
    w.f32(1.0)
    w.s16(ch)
    save('sprite/%d.spr' % sid, w.b)
    rows = [r for i, c in enumerate(colours) for r in shape_rows(cw, ch, argb_t(c), shapes[i % len(shapes)])]
    save('sprite/%s.png' % png, png_bytes(cw, ch * len(colours), rows))


# ---------------------------------------------------------------- layouts
def skin(w, spec, ww, hh):
    spec = SKINS.get(spec, spec)
    p = spec.split(':')
    if p[0] == 'rect':
        w.s8(0); w.s32(argb(p[1])); w.s32(argb(p[2])); w.s8(int(p[3])); w.s8(int(p[4]))
    elif p[0] == 'sprite':
        sid = int(p[1])
        w.s8(1); w.s32(sid); w.s8(int(p[2]))
        sx, sy = scale(sid, p[3:5], ww, hh)
        w.f32(sx); w.f32(sy)
    else:
        raise ValueError('skin ' + spec)


def scale(sid, p, ww, hh):
    cw, ch = SPRITES[sid][:2]
    sx = ww / cw if not p or p[0] == 'auto' else float(p[0])
    sy = hh / ch if len(p) < 2 or p[1] == 'auto' else float(p[1])
    return sx, sy


def opt_skin(w, kv, ww, hh):
    w.bool('skin' in kv)
    if 'skin' in kv:
        skin(w, kv['skin'], ww, hh)


def style(w, spec):
    p = spec.split(':')
    w.s8(int(p[0])); w.s8('LCR'.index(p[1])); w.s8('TCB'.index(p[2])); w.bool(p[3] == '1')
    w.s32(argb(p[4]))
    sw = int(p[5]) if len(p) > 5 else 0
    w.s8(sw)
    if sw:
        w.s32(argb(p[6]))


def sprite_ref(w, kind, ww, hh):
    sid = DEFAULT_SPRITE[kind]
    sx, sy = scale(sid, [], ww, hh)
    w.bool(True); w.s32(sid); w.f32(sx); w.f32(sy)


def template(w, node, kind):
    rows = [c for c in node[1] if c[0][0] == 'row']
    if not rows:
        w.s32(0)
        return
    t, kids = rows[0]
    sub = W()
    for v in t[1:5]:
        sub.s16(int(v))
    opt_skin(sub, keys(t[5:]), 0, 0)
    children(sub, kids)
    w.s32(len(sub.b))
    w.b += sub.b


def keys(tokens):
    return dict(x.split('=', 1) for x in tokens)


def children(w, nodes):
    w.s16(len(nodes))
    for n in nodes:
        widget(w, n)


def widget(w, node):
    t, kids = node
    kind, name = t[0], t[1]
    x, y, ww, hh = (int(v) for v in t[2:6])
    kv = keys(t[6:])
    w.utf('' if name == '-' else name)
    w.s8(TYPES[kind])
    if kind == 'tabs':
        w.s16(x); w.s16(y); w.s16(ww); w.s16(hh)
        w.s8(int(kv.get('orient', 0))); w.s8(int(kv.get('sel', 0))); w.s16(int(kv.get('spacing', 4)))
        opt_skin(w, kv, ww, hh)
        style(w, kv.get('style', DEFAULT_STYLE['tabs']))
        w.s16(len(kids))
        for (tt, tk) in kids:
            assert tt[0] == 'tab', tt
            tkv = keys(tt[3:])
            w.utf(tt[1]); w.s16(int(tt[2]))
            w.bool('icon' in tkv)
            if 'icon' in tkv:
                p = tkv['icon'].split(':')
                w.s32(int(p[0])); w.f32(float(p[1])); w.f32(float(p[2]))
            children(w, tk)
        return
    w.s16(x); w.s16(y); w.s16(ww); w.s16(hh)
    if kind in ('button', 'progress'):
        sprite_ref(w, kind, ww, hh)
        style(w, kv.get('style', DEFAULT_STYLE[kind]))
        if kind == 'button':
            w.utf(kv.get('text', ''))
        else:
            w.bool(kv.get('showtext', '1') == '1')
        return
    opt_skin(w, kv, ww, hh)
    if kind == 'label':
        style(w, kv.get('style', DEFAULT_STYLE['label'])); w.utf(kv.get('text', ''))
    elif kind == 'countdown':
        style(w, kv.get('style', DEFAULT_STYLE['countdown']))
    elif kind == 'input':
        w.s32(argb('FF000000'))   # text colour
    elif kind == 'rich':
        w.utf(kv.get('text', ''))
    elif kind == 'list':
        w.s8(int(kv.get('orient', 0))); w.s16(int(kv.get('item', 60))); w.s8(int(kv.get('mode', 1)))
        template(w, node, kind)
    elif kind == 'frame':
        children(w, kids)
    elif kind == 'grid':
        w.s8(int(kv.get('rows', 2))); w.s8(int(kv.get('cols', 3))); w.bool(False)   # not cyclic
        w.s8(int(kv.get('mode', 1)))
        template(w, node, kind)


def parse_tree(path):
    root = []
    stack = [(-1, root)]
    for line in open(path, encoding='utf-8'):
        if not line.strip() or line.lstrip().startswith('#'):
            continue
        ind = len(line) - len(line.lstrip(' '))
        node = (shlex.split(line.strip()), [])
        while stack[-1][0] >= ind:
            stack.pop()
        stack[-1][1].append(node)
        stack.append((ind, node[1]))
    return root


def write_layout(path):
    tree = parse_tree(path)
    (t, kids), rest = tree[0], tree[1:]   # widgets after the page line are its children
    kids = kids + rest
    assert t[0] == 'page'
    w = W()
    w.utf(t[1]); w.s16(int(t[2])); w.s16(int(t[3]))
    opt_skin(w, keys(t[4:]), int(t[2]), int(t[3]))
    children(w, kids)
    save('ui/%s.ud' % os.path.basename(path)[:-4], w.b)


# ---------------------------------------------------------------- images
def argb_t(s):
    v = int(s, 16)
    return (v >> 16 & 255, v >> 8 & 255, v & 255, v >> 24 & 255)


def shape_rows(w, h, colour, shape):
    clear = (0, 0, 0, 0)
    rows = []
    for y in range(h):
        row = []
        for x in range(w):
            dx, dy = (x + .5) / w, abs((y + .5) / h - .5) * 2     # dx 0..1 across, dy 0..1 off centre
            inside = {'rect': True, 'disc': (dx * 2 - 1) ** 2 + dy ** 2 <= 1,
                      'left': dy <= dx, 'right': dy <= 1 - dx}[shape]
            row.append(colour if inside else clear)
        rows.append(row)
    return rows


def png_bytes(w, h, rows):
    raw = b''.join(b'\0' + bytes(c for px in r for c in px) for r in rows)

    def chunk(k, d):
        return struct.pack('>I', len(d)) + k + d + struct.pack('>I', zlib.crc32(k + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def gif_bytes(w, h, rows):
    """GIF89a, two colours: index 0 transparent, index 1 the shape's colour."""
    colour = next((px for r in rows for px in r if px[3]), (0, 0, 0, 255))
    pixels = [1 if px[3] else 0 for r in rows for px in r]
    out = bytearray(b'GIF89a' + struct.pack('<HHBBB', w, h, 0x80, 0, 0))
    out += bytes([0, 0, 0]) + bytes(colour[:3])
    out += b'\x21\xf9\x04\x01\x00\x00\x00\x00'
    out += b'\x2c' + struct.pack('<HHHHB', 0, 0, w, h, 0)
    data = lzw(pixels, 2)
    out.append(2)
    for i in range(0, len(data), 255):
        out.append(len(data[i:i + 255])); out += data[i:i + 255]
    out += b'\x00\x3b'
    return bytes(out)


def lzw(pixels, min_size):
    clear, eoi = 1 << min_size, (1 << min_size) + 1
    bits, nbits, out = 0, 0, bytearray()
    size = min_size + 1

    def emit(code):
        nonlocal bits, nbits
        bits |= code << nbits
        nbits += size
        while nbits >= 8:
            out.append(bits & 255); bits >>= 8; nbits -= 8
    table = {(i,): i for i in range(clear)}
    nxt = eoi + 1
    emit(clear)
    cur = ()
    for p in pixels:
        if cur + (p,) in table:
            cur += (p,)
            continue
        emit(table[cur])
        if nxt < 4096:
            table[cur + (p,)] = nxt
            nxt += 1
            if nxt > (1 << size) and size < 12:
                size += 1
        else:
            emit(clear)
            table = {(i,): i for i in range(clear)}
            nxt, size = eoi + 1, min_size + 1
        cur = (p,)
    emit(table[cur])
    emit(eoi)
    if nbits:
        out.append(bits & 255)
    return bytes(out)


def jpg_bytes(w, h, colour):
    """Baseline JPEG of one solid colour: 4:4:4, every block a DC value and an end of block."""
    r, g, b = colour[:3]
    ycc = [0.299 * r + 0.587 * g + 0.114 * b, 128 - 0.168736 * r - 0.331264 * g + 0.5 * b,
           128 + 0.5 * r - 0.418688 * g - 0.081312 * b]
    dcs = [int(round(v)) - 128 for v in ycc]      # quantiser 8 turns DC 8*(v-128) into v-128

    def seg(marker, data):
        return b'\xff' + bytes([marker]) + struct.pack('>H', len(data) + 2) + data
    # DC table: category 0 in one bit, 1..11 in five; AC table: end of block in one bit (and ZRL)
    dc_bits, dc_vals = [1, 0, 0, 0, 11] + [0] * 11, list(range(12))
    ac_bits, ac_vals = [1, 1] + [0] * 14, [0x00, 0xF0]
    dc_code, code = {}, 0
    for length, n in enumerate(dc_bits, 1):      # canonical Huffman codes, as a decoder builds them
        for _ in range(n):
            dc_code[dc_vals[len(dc_code)]] = format(code, '0%db' % length)
            code += 1
        code <<= 1
    out = b'\xff\xd8' + seg(0xE0, b'JFIF\0\x01\x01\0\0\x01\0\x01\0\0')
    out += seg(0xDB, b'\x00' + bytes([8] * 64))
    out += seg(0xC0, struct.pack('>BHHB', 8, h, w, 3) + b''.join(bytes([i + 1, 0x11, 0]) for i in range(3)))
    out += seg(0xC4, b'\x00' + bytes(dc_bits) + bytes(dc_vals) + b'\x10' + bytes(ac_bits) + bytes(ac_vals))
    out += seg(0xDA, b'\x03' + b''.join(bytes([i + 1, 0x00]) for i in range(3)) + b'\x00\x3f\x00')
    bitbuf = []
    mcus = ((w + 7) // 8) * ((h + 7) // 8)
    for m in range(mcus):
        for c in range(3):
            diff = dcs[c] if m == 0 else 0
            cat = abs(diff).bit_length()
            bitbuf.append(dc_code[cat])
            if cat:
                bitbuf.append(format(diff if diff > 0 else diff + (1 << cat) - 1, '0%db' % cat))
            bitbuf.append('0')  # end of block
    s = ''.join(bitbuf)
    s += '1' * (-len(s) % 8)
    data = bytearray()
    for i in range(0, len(s), 8):
        v = int(s[i:i + 8], 2)
        data.append(v)
        if v == 0xFF:
            data.append(0)
    return out + bytes(data) + b'\xff\xd9'


def write_images():
    for line in open(os.path.join(HERE, 'images.txt')):
        t = line.split('#')[0].split()
        if not t:
            continue
        path, (w, h), colour, shape = t[0], map(int, t[1].split('x')), t[2], t[3]
        m = re.search(r'\{(\d+)-(\d+)\}', path)
        rng = range(int(m.group(1)), int(m.group(2)) + 1) if m else [None]
        for i in rng:
            p = path if i is None else path[:m.start()] + str(i) + path[m.end():]
            if colour == 'hue':
                rr, gg, bb = colorsys.hsv_to_rgb((i * 0.618) % 1, 0.75, 0.95)
                col = (int(rr * 255), int(gg * 255), int(bb * 255), 255)
            else:
                col = argb_t(colour)
            rows = shape_rows(w, h, col, shape)
            ext = p.rsplit('.', 1)[1]
            data = {'png': lambda: png_bytes(w, h, rows), 'gif': lambda: gif_bytes(w, h, rows),
                    'jpg': lambda: jpg_bytes(w, h, col)}[ext]()
            save(p, data)


def save(rel, data):
    path = os.path.join(OUT, rel)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


if __name__ == '__main__':
    load_sprites()
    for sid in SPRITES:
        write_sprite(sid)
    ldir = os.path.join(HERE, 'layouts')
    for f in sorted(os.listdir(ldir)):
        if f.endswith('.txt'):
            write_layout(os.path.join(ldir, f))
    write_images()
