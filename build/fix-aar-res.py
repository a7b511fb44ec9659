# Rewrites aapt2-only syntax in an unpacked AAR's res/values files so that aapt v1 reads them:
# <id name=..> items, <macro> values, format= on android: attrs, repeated attrs in one styleable.
import re, sys, glob
for path in glob.glob(sys.argv[1] + '/values*/*.xml'):
    s = open(path, encoding='utf-8').read()
    macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', s))
    s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
    for k, v in macros.items():
        s = s.replace('@macro/' + k, v)
    s = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', s)
    s = re.sub(r'<attr [^>]*name="android:[^>]*>', lambda t: re.sub(r'\s*format="[^"]*"', '', t.group(0)), s)
    def dedupe(m):
        seen = set()
        def one(a):
            n = a.group(1)
            if n in seen:
                return ''
            seen.add(n)
            return a.group(0)
        return re.sub(r'\s*<attr name="([^"]+)"(?:\s*/>|[^/]*?>.*?</attr>)', one, m.group(0), flags=re.S)
    s = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, s, flags=re.S)
    open(path, 'w', encoding='utf-8').write(s)
