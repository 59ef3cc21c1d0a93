#!/usr/bin/env python3
"""Keeps src/main/res in step with the first commit's R.java.

  tools/res_ids.py            writes res/values/ids.xml (every @id/ that res/ uses) and
                              res/values/public.xml (every resource res/ defines, at R.java's id)
  tools/res_ids.py png NAME RRGGBB [W H]
                              writes res/drawable/NAME.png, a plain solid placeholder
"""
import os, re, struct, sys, zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
RES = os.path.join(ROOT, 'src/main/res')
R_JAVA = os.path.join(ROOT, 'src/main/java/com/sohu/sohucinema/R.java')
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style',
              'attr': 'attr', 'string-array': 'array', 'integer-array': 'array', 'array': 'array',
              'integer': 'integer', 'bool': 'bool'}


def r_ids():
    ids, cls = {}, None
    for line in open(R_JAVA, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            cls = m.group(1)
        m = re.match(r'\s*public static final int (\w+) = (0x[0-9a-fA-F]+);', line)
        if m and cls != 'styleable':
            ids[(cls, m.group(1))] = m.group(2)
    return ids


def defined():
    found, used_ids = set(), set()
    for d in sorted(os.listdir(RES)):
        base = d.split('-')[0]
        for f in sorted(os.listdir(os.path.join(RES, d))):
            path = os.path.join(RES, d, f)
            text = open(path, encoding='utf-8', errors='ignore').read() if f.endswith('.xml') else ''
            used_ids.update(re.findall(r'@\+?id/(\w+)', text))
            if base == 'values':
                if f in ('public.xml', 'ids.xml'):
                    continue
                for tag, name in re.findall(r'<([\w-]+)\s+name="([\w.]+)"', text):
                    if tag in VALUE_TAGS:
                        found.add((VALUE_TAGS[tag], name.replace('.', '_'), name))
                for name in re.findall(r'<attr\s+name="(\w+)"\s+format', text):
                    found.add(('attr', name, name))
            else:
                name = f.split('.')[0]
                found.add((base, name, name))
    return found, used_ids


def write_xml():
    ids = r_ids()
    found, used_ids = defined()
    with open(os.path.join(RES, 'values/ids.xml'), 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for name in sorted(used_ids):
            out.write('    <item type="id" name="%s"/>\n' % name)
        out.write('</resources>\n')
    for name in used_ids:
        found.add(('id', name, name))
    missing = []
    with open(os.path.join(RES, 'values/public.xml'), 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for kind, key, name in sorted(found):
            if (kind, key) in ids:
                out.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, name, ids[(kind, key)]))
            else:
                missing.append('%s/%s' % (kind, name))
        out.write('</resources>\n')
    if missing:
        print('not in R.java (aapt picks their ids): ' + ', '.join(missing))


def png(name, rgb, w=8, h=8):
    r, g, b = bytes.fromhex(rgb)
    raw = b''.join(b'\0' + bytes([r, g, b]) * w for _ in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    data = (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))
    os.makedirs(os.path.join(RES, 'drawable'), exist_ok=True)
    open(os.path.join(RES, 'drawable', name + '.png'), 'wb').write(data)


if __name__ == '__main__':
    if len(sys.argv) > 1 and sys.argv[1] == 'png':
        png(sys.argv[2], sys.argv[3], *[int(v) for v in sys.argv[4:6]])
    else:
        write_xml()
