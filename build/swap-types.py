# aapt v1 insists that attr is the package's first type (0x7f01), where R.java has anim. The app's
# anims are linked as type 0x04 and attrs as 0x01; this swaps the two type ids back through the
# resources apk (resources.arsc and every compiled XML): R.java's anim 0x7f01, attr 0x7f04.
import struct, sys, zipfile

A, B = 0x01, 0x04

def swap_id(v):
    if v >> 24 == 0x7f and (v >> 16) & 0xff in (A, B):
        return (v & 0xff00ffff) | ((B if (v >> 16) & 0xff == A else A) << 16)
    return v

def fix_word(buf, off):
    struct.pack_into('<I', buf, off, swap_id(struct.unpack_from('<I', buf, off)[0]))

def fix_value(buf, off):  # Res_value: size u16, res0 u8, dataType u8, data u32
    if buf[off + 3] in (1, 2, 7, 8):  # reference, attribute, dynamic reference, dynamic attribute
        fix_word(buf, off + 4)

def fix_type(buf, off, hsize):
    count, start = struct.unpack_from('<II', buf, off + 12)
    for i in range(count):
        eo = struct.unpack_from('<I', buf, off + hsize + 4 * i)[0]
        if eo == 0xffffffff:
            continue
        e = off + start + eo
        esize, flags = struct.unpack_from('<HH', buf, e)
        if flags & 1:  # complex: parent, count, then name + Res_value per map
            fix_word(buf, e + 8)
            for m in range(struct.unpack_from('<I', buf, e + 12)[0]):
                fix_word(buf, e + esize + 12 * m)
                fix_value(buf, e + esize + 12 * m + 4)
        else:
            fix_value(buf, e + esize)

def fix_arsc(buf):
    pkg = struct.unpack_from('<H', buf, 2)[0]  # table header size; the global string pool follows
    off = pkg + struct.unpack_from('<I', buf, pkg + 4)[0]
    while off < len(buf):
        ctype, hsize, size = struct.unpack_from('<HHI', buf, off)
        if ctype == 0x0200:  # package: type strings, key strings, type specs and types
            type_strings = off + struct.unpack_from('<I', buf, off + 268)[0]
            swap_pool_strings(buf, type_strings, A - 1, B - 1)
            sub = off + hsize
            while sub < off + size:
                st, sh, ss = struct.unpack_from('<HHI', buf, sub)
                if st in (0x0201, 0x0202):
                    buf[sub + 8] = {A: B, B: A}.get(buf[sub + 8], buf[sub + 8])
                if st == 0x0201:
                    fix_type(buf, sub, sh)
                sub += ss
        off += size

def swap_pool_strings(buf, pool, i, j):  # both names are four letters ("anim", "attr")
    hsize = struct.unpack_from('<H', buf, pool + 2)[0]
    count, _, flags, strings = struct.unpack_from('<IIII', buf, pool + 8)
    base = pool + strings
    oi, oj = (base + struct.unpack_from('<I', buf, pool + hsize + 4 * k)[0] for k in (i, j))
    n = 2 + 4 if flags & 0x100 else 2 + 8  # UTF-8: two length bytes + 4; UTF-16: length + 8
    a, b = bytes(buf[oi:oi + n]), bytes(buf[oj:oj + n])
    buf[oi:oi + n], buf[oj:oj + n] = b, a

def fix_xml(buf):
    off = struct.unpack_from('<H', buf, 2)[0]
    while off < len(buf):
        ctype, hsize, size = struct.unpack_from('<HHI', buf, off)
        if ctype == 0x0180:  # resource map: attribute name ids
            for k in range(off + hsize, off + size, 4):
                fix_word(buf, k)
        elif ctype == 0x0102:  # start element: each attribute's typed value
            ext = off + hsize
            start, asize, count = struct.unpack_from('<HHH', buf, ext + 8)
            for k in range(count):
                fix_value(buf, ext + start + k * asize + 12)
        off += size

src = sys.argv[1]
with zipfile.ZipFile(src) as z:
    items = [(info, bytearray(z.read(info))) for info in z.infolist()]
for info, data in items:
    if info.filename == 'resources.arsc':
        fix_arsc(data)
    elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
        fix_xml(data)
with zipfile.ZipFile(src, 'w') as z:
    for info, data in items:
        z.writestr(info, bytes(data))
