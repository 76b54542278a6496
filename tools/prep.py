# Prepares AAR resources for aapt1 linking against the API 29 framework-res.
import os,re,sys,shutil
NEWER_ANDROID_ATTRS=['lStar']
# make AAR res dirs digestible by aapt1 against API 29 framework-res
for root in sys.argv[1:]:
    for d in list(os.listdir(root)):
        m=re.search(r'-v(\d+)$',d)
        if m and int(m.group(1))>29: shutil.rmtree(os.path.join(root,d))
    macros={}
    for dp,dn,fn in os.walk(root):
        for f in fn:
            if f.endswith('.xml'):
                s=open(os.path.join(dp,f),encoding='utf-8').read()
                macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>',s))
    for dp,dn,fn in os.walk(root):
        for f in fn:
            if not f.endswith('.xml'): continue
            p=os.path.join(dp,f); s=open(p,encoding='utf-8').read(); o=s
            s=re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>','',s)
            s=re.sub(r'@macro/([\w.]+)',lambda m:macros[m.group(1)],s)
            if '/layout' in dp: s=s.replace('"@id/','"@+id/')
            def dedupe(m):
                seen=set(); out=[]
                for line in m.group(0).split('\n'):
                    a=re.search(r'<attr name="([^"]+)"',line)
                    if a and a.group(1) in seen and line.strip().endswith('/>'): continue
                    if a: seen.add(a.group(1))
                    out.append(line)
                return '\n'.join(out)
            s=re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>',dedupe,s,flags=re.S)
            s=re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"',r'<attr name="\1"',s)
            s=re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',r'<item name="\1" type="dimen" format="fraction">\2</item>',s)
            s=re.sub(r'<id name="([^"]+)"\s*/>',r'<item type="id" name="\1"/>',s)
            # attrs newer than API 29 framework-res: drop them (styleable entries, style items, xml attributes)
            for na in NEWER_ANDROID_ATTRS:
                s=re.sub(r'\s*<attr name="android:%s"\s*/>'%na,'',s)
                s=re.sub(r'\s*<item name="android:%s">[^<]*</item>'%na,'',s)
                s=re.sub(r'\s+android:%s="[^"]*"'%na,'',s)
            if s!=o: open(p,'w',encoding='utf-8').write(s)
