#!/usr/bin/env python3
"""Writes res/values/public.xml from the committed R.java, so that aapt gives every resource of the
app the id that R.java has. Style fields are matched to the style names of src/main/res (R turns
"A.B" into A_B); nav graphs live under res/xml, since Debian's aapt has no navigation type."""
import glob, re, sys

r_java, res_dir, out = sys.argv[1:4]
styles = {}
for f in glob.glob(res_dir + '/values*/*.xml'):
    for name in re.findall(r'<style\s+name="([^"]+)"', open(f, encoding='utf-8').read()):
        styles[name.replace('.', '_')] = name
lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
kind = None
for line in open(r_java, encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r'\s*public static final int (\w+) = (0x[0-9a-f]+);', line)
    if not m or kind in ('styleable', 'navigation'):
        continue
    name, rid = m.groups()
    if kind == 'style':
        name = styles.get(name, name)
    lines.append(f'  <public type="{kind}" name="{name}" id="{rid}" />')
lines.append('</resources>')
open(out, 'w', encoding='utf-8').write('\n'.join(lines) + '\n')
