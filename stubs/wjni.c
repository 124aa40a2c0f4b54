/* Stand-in for the host's JNI library wjni: the natives of package ws, written from their callers, so that
 * pages run outside the real web application server. Handles are indexes into this file's own array. */
#define _GNU_SOURCE
#include <jni.h>
#include <ctype.h>
#include <libpq-fe.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <spawn.h>
#include <sys/random.h>
#include <sys/stat.h>
#include <sys/wait.h>
#include <time.h>

typedef struct { int n; char **s; } vec;	/* strings; a key-value list holds name, value, name, value, ... */
typedef struct { vec par, vars, ck, setck; char *query, *page; int user; } item;
typedef struct { vec f; int sel; } row;
typedef struct { row *r; int nr, nc, multi, code; char *trpar, *tdpar, *err; vec trp, tdn; } table;
typedef struct { int n, *t, code; char *err; } tlist;

static void *H[1 << 20]; static int nh;	/* handle h is H[h], from 1 on */
static int hnew(void *p) { H[++nh] = p; return nh; }
#define R ((item *)H[ri])
#define T ((table *)H[t])
#define L ((tlist *)H[l])
#define P ((vec *)H[p])
#define N(ret, cls, name, ...) JNIEXPORT ret JNICALL Java_ws_##cls##_##name##_1native(JNIEnv *e, jobject self, ##__VA_ARGS__)
#define ALIAS(to) __attribute__((alias("Java_ws_" #to "_1native")))

/* a temporary string: freed sixteen calls later */
static char *tmp(char *s) { static char *ring[16]; static int k; free(ring[k]); ring[k] = s; k = (k + 1) % 16; return s; }
static char *cs(JNIEnv *e, jstring s) {
	if (!s) return NULL;
	const char *c = (*e)->GetStringUTFChars(e, s, 0); char *r = strdup(c);
	(*e)->ReleaseStringUTFChars(e, s, c); return tmp(r);
}
#define S(s) (cs(e, s) ?: "")
static jstring js(JNIEnv *e, const char *s) { return s ? (*e)->NewStringUTF(e, s) : NULL; }
static jobject jnew(JNIEnv *e, const char *cls, int h) {
	jclass c = (*e)->FindClass(e, cls); return (*e)->NewObject(e, c, (*e)->GetMethodID(e, c, "<init>", "(I)V"), h);
}
static jfieldID fid(JNIEnv *e, jobject o, const char *n) { return (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), n, "I"); }

static char *sdup(const char *s) { return strdup(s ? s : ""); }
static void sset(char **d, const char *s) { free(*d); *d = s ? strdup(s) : NULL; }
static int vadd(vec *v, const char *s) { v->s = realloc(v->s, (v->n + 1) * sizeof *v->s); v->s[v->n] = sdup(s); return v->n++; }
static char *kget(vec *v, const char *k) {
	for (int i = 0; k && i + 1 < v->n; i += 2) if (!strcmp(v->s[i], k)) return v->s[i + 1];
	return NULL;
}
static void kset(vec *v, const char *k, const char *val) {
	for (int i = 0; i + 1 < v->n; i += 2) if (!strcmp(v->s[i], k)) { sset(&v->s[i + 1], val ? val : ""); return; }
	vadd(v, k); vadd(v, val);
}
static char *decode(char *s) {
	char *w = s, h[3] = {0};
	for (; *s; s++)
		if (*s == '+') *w++ = ' ';
		else if (*s == '%' && isxdigit(s[1]) && isxdigit(s[2])) { h[0] = *++s; h[1] = *++s; *w++ = strtol(h, 0, 16); }
		else *w++ = *s;
	*w = 0; return w;
}
/* "a=1<sep>b=2" into a key-value list */
static void kparse(vec *v, const char *s, const char *sep, int dec) {
	char *c = sdup(s), *sv, *t, *q;
	for (t = strtok_r(c, sep, &sv); t; t = strtok_r(NULL, sep, &sv)) {
		while (*t == ' ') t++;
		if ((q = strchr(t, '='))) *q++ = 0; else q = t + strlen(t);
		if (dec) { decode(t); decode(q); }
		vadd(v, t); vadd(v, q);
	}
	free(c);
}

static const char *data(void) { const char *d = getenv("WS_DATA"); return d && *d ? d : "."; }
/* WS_DATA/dir/file, or WS_DATA/dir without a file */
static char *path(const char *dir, const char *file) {
	char *s; asprintf(&s, "%s/%s%s%s", data(), dir ? dir : "", file ? "/" : "", file ? file : ""); return tmp(s);
}
/* a regular file's size, else -1 */
static long fsize(const char *p) { struct stat st; return !stat(p, &st) && S_ISREG(st.st_mode) ? st.st_size : -1; }
/* a file's contents, NUL-terminated; NULL when it is not a regular file */
static char *slurp(const char *p, long *n) {
	FILE *f; long k = fsize(p);
	if (k < 0 || !(f = fopen(p, "rb"))) return NULL;
	char *b = malloc(k + 1); k = fread(b, 1, k, f); b[k] = 0; fclose(f);
	if (n) *n = k;
	return tmp(b);
}

/* rendering: {{N}} is table N of the list, {{name}} a variable */
static void rtable(FILE *o, table *p) {
	char c[16], *d;
	for (int i = 0; i < p->nr; i++) {
		fprintf(o, "<tr%s%s", p->trpar ? " " : "", p->trpar ? p->trpar : "");
		for (int k = 0; k + 1 < p->trp.n; k += 2) fprintf(o, " %s=\"%s\"", p->trp.s[k], p->trp.s[k + 1]);
		fputs(p->r[i].sel ? " selected>" : ">", o);
		for (int j = 0; j < p->r[i].f.n; j++) {
			sprintf(c, "%d", j); d = kget(&p->tdn, c);
			fprintf(o, "<td%s%s%s%s>%s</td>", p->tdpar ? " " : "", p->tdpar ? p->tdpar : "", d ? " " : "", d ? d : "", p->r[i].f.s[j]);
		}
		fputs("</tr>\n", o);
	}
}
static char *render(item *r, tlist *l, const char *s) {
	char *b, *k, *v; size_t n; FILE *o = open_memstream(&b, &n);
	for (const char *a, *z; (a = strstr(s, "{{")) && (z = strstr(a + 2, "}}")); s = z + 2) {
		fwrite(s, 1, a - s, o);
		k = strndup(a + 2, z - a - 2);
		if (*k && !k[strspn(k, "0123456789")]) { unsigned long i = strtoul(k, 0, 10); if (l && i < (unsigned long)l->n) rtable(o, H[l->t[i]]); }
		else if ((v = kget(&r->vars, k))) fputs(v, o);
		free(k);
	}
	fputs(s, o); fclose(o); return tmp(b);
}

static int login(item *r, const char *who) {
	char *q = slurp(path("users", NULL), 0), *t; int n = 0;
	while (who && q && (t = strsep(&q, "\n"))) {
		n++; t[strcspn(t, "\r")] = 0;
		if (*t && !strcmp(t, who)) { r->user = n; return 0; }
	}
	return -1;
}
static void cookie(item *r, const char *n, const char *v) { kset(&r->ck, n, v); kset(&r->setck, n, v); }

/* the host's own: a run item from the environment, and its response */
N(jint, WHost, NewRunItem) {
	item *r = calloc(1, sizeof *r);
	r->query = sdup(getenv("QUERY_STRING"));
	kparse(&r->par, r->query, "&", 1);
	kparse(&r->ck, getenv("HTTP_COOKIE"), ";", 0);
	login(r, kget(&r->ck, "WLOGIN"));
	return hnew(r);
}
N(void, WHost, Respond, jint ri) {
	char *t;
	printf("Content-Type: text/html\n");
	for (int i = 0; i + 1 < R->setck.n; i += 2) printf("Set-Cookie: %s=%s\n", R->setck.s[i], R->setck.s[i + 1]);
	printf("\n");
	if (R->page && (t = slurp(R->page, 0))) fputs(render(R, 0, t), stdout);
	fflush(stdout);
}

/* WServer: request, variables, pages */
N(jstring, WServer, GetParamStr, jint ri) { return js(e, R->query); }
N(jstring, WServer, GetParam, jstring a, jint ri) { return js(e, kget(&R->par, cs(e, a))); }
N(jstring, WServer, GetParameter, jstring a, jint ri) ALIAS(WServer_GetParam);
N(jobject, WServer, SplitParam, jstring s, jint ri) {
	vec *v = calloc(1, sizeof *v); char *c = sdup(cs(e, s)), *q = c, *t;
	while ((t = strsep(&q, "&"))) vadd(v, t);
	free(c); return jnew(e, "ws/WParamList", hnew(v));
}
N(void, WServer, SetVar, jstring n, jstring v, jint ri) { kset(&R->vars, cs(e, n), cs(e, v)); }
N(jstring, WServer, GetVar, jstring n, jint ri) { return js(e, kget(&R->vars, cs(e, n)) ?: ""); }
N(jboolean, WServer, IsVar, jstring n, jint ri) { return kget(&R->vars, cs(e, n)) != NULL; }
N(jint, WServer, SetPage, jstring s, jint ri) {
	char *p = path(cs(e, s), NULL);
	if (fsize(p) < 0) return -1;
	sset(&R->page, p); return 0;
}
N(jstring, WServer, GetPage, jobject lst, jstring s, jint ri) {
	int l = lst ? (*e)->GetIntField(e, lst, fid(e, lst, "m_pTableList")) : 0;
	return js(e, render(R, L, S(s)));
}

/* WServer: cookies, login, session, hits, trace, mail settings, processes */
N(void, WServer, SetCookie, jint ri, jstring n, jstring v) { cookie(R, cs(e, n), cs(e, v)); }
N(jstring, WServer, GetCookie, jint ri, jstring n) { return js(e, kget(&R->ck, cs(e, n)) ?: ""); }
N(jint, WServer, Login, jstring s, jint ri) { return login(R, cs(e, s)); }
N(jint, WServer, Logout, jint ri) { R->user = 0; return 0; }
N(void, WServer, SetLoginCookie, jint ri, jstring s) { cookie(R, "WLOGIN", cs(e, s)); }
N(jint, WServer, GetUserID, jint ri) { return R->user; }
N(jstring, WServer, GetSessionID, jint ri) {
	unsigned char b[16]; char id[33];
	if (!kget(&R->ck, "WSESSION") && getrandom(b, 16, 0) == 16) {
		for (int i = 0; i < 16; i++) sprintf(id + 2 * i, "%02x", b[i]);
		cookie(R, "WSESSION", id);
	}
	return js(e, kget(&R->ck, "WSESSION"));
}
/* the hits of this minute, day, month and all */
N(jobject, WServer, GetHit, jstring s, jint ri) {
	char now[32], *p, *q, *t; int c[4] = {0}, len[4] = {16, 10, 7, 0};
	const char *set[] = {"SetHitNow", "SetHitDay", "SetHitMonth", "SetHitTotal"};
	time_t x = time(0); strftime(now, sizeof now, "%Y-%m-%d %H:%M", localtime(&x));
	asprintf(&p, "%s/%s.hits", data(), cs(e, s));
	FILE *f = fopen(tmp(p), "a");
	if (f) { fprintf(f, "%s\n", now); fclose(f); }
	for (q = slurp(p, 0); q && (t = strsep(&q, "\n")); ) for (int i = 0; *t && i < 4; i++) c[i] += !strncmp(t, now, len[i]);
	jclass k = (*e)->FindClass(e, "ws/WHitInfo");
	jobject h = (*e)->NewObject(e, k, (*e)->GetMethodID(e, k, "<init>", "()V"));
	for (int i = 0; i < 4; i++) (*e)->CallVoidMethod(e, h, (*e)->GetMethodID(e, k, set[i], "(I)V"), c[i]);
	return h;
}
N(void, WServer, Trace, jint ri, jstring s, jint tt) { fprintf(stderr, "%s: %s\n", tt == 1 ? "trace" : tt ? "http" : "sys", S(s)); }
static jstring setting(JNIEnv *e, const char *n) { return js(e, getenv(n) ?: ""); }
N(jstring, WServer, GetSmtpHost, jint ri) { return setting(e, "WS_SMTP_HOST"); }
N(jstring, WServer, GetSmtpUser, jint ri) { return setting(e, "WS_SMTP_USER"); }
N(jstring, WServer, GetSmtpPwd, jint ri) { return setting(e, "WS_SMTP_PWD"); }
N(jint, WServer, CreateProcess, jstring s, jint ri) { return system(S(s)) ? -1 : 0; }

/* files in the data dir: the natives that WServer and WFile both declare are one function */
#define F(ret, name, ...) N(ret, WFile, name, ##__VA_ARGS__) ALIAS(WServer_##name); N(ret, WServer, name, ##__VA_ARGS__)
#define PATH(d, f) path(cs(e, d), cs(e, f))
static int wr(const char *p, const char *mode, const char *s, long n) {
	FILE *f = fopen(p, mode);
	if (!f) return -1;
	long k = fwrite(s, 1, n, f);
	return fclose(f) || k != n ? -1 : 0;
}
static int run(char **argv) {
	extern char **environ; pid_t pid; int st;
	return posix_spawnp(&pid, argv[0], 0, 0, argv, environ) || waitpid(pid, &st, 0) < 0 || !WIFEXITED(st) || WEXITSTATUS(st) ? -1 : 0;
}
F(jint, WriteFile, jstring d, jstring f, jstring s, jint ri) { char *t = S(s); return wr(PATH(d, f), "w", t, strlen(t)); }
F(jint, WriteFileEnd, jstring d, jstring f, jstring s, jint ri) { char *t = S(s); return wr(PATH(d, f), "a", t, strlen(t)); }
F(jstring, ReadFile, jstring d, jstring f, jint ri) { return js(e, slurp(PATH(d, f), 0)); }
F(jstring, ReadFileHtml, jstring d, jstring f, jint ri) {
	char *t = slurp(PATH(d, f), 0), *b; size_t n; FILE *o;
	if (!t) return NULL;
	for (o = open_memstream(&b, &n); *t; t++)
		switch (*t) {
		case '&': fputs("&amp;", o); break;
		case '<': fputs("&lt;", o); break;
		case '>': fputs("&gt;", o); break;
		case '"': fputs("&quot;", o); break;
		case '\n': fputs("<br>\n", o); break;
		default: fputc(*t, o);
		}
	fclose(o); return js(e, tmp(b));
}
F(jint, CopyFile, jstring sd, jstring sf, jstring dd, jstring df, jint ri) {
	long n; char *t = slurp(PATH(sd, sf), &n);
	return t ? wr(PATH(dd, df), "wb", t, n) : -1;
}
F(jboolean, IsFile, jstring d, jstring f, jint ri) { return fsize(PATH(d, f)) >= 0; }
F(jint, GetFileSize, jstring d, jstring f, jint ri) { return fsize(PATH(d, f)); }
F(jint, DeleteFile, jstring d, jstring f, jint ri) { return unlink(PATH(d, f)) ? -1 : 0; }
F(jint, NewDir, jstring d, jstring f, jint ri) { return mkdir(PATH(d, f), 0777) ? -1 : 0; }
F(jint, DeleteDir, jstring d, jstring f, jint ri) { return rmdir(PATH(d, f)) ? -1 : 0; }
F(jstring, GetDataDir, jstring d, jint ri) { return js(e, path(cs(e, d), "")); }
N(jint, WServer, DownloadFile, jstring url, jstring d, jstring f, jstring local, jint ri) {
	char *u; asprintf(&u, "%s/%s/%s", S(url), S(d), S(f));
	return run((char *[]) {"curl", "-sf", "-o", PATH(local, f), tmp(u), NULL});
}
/* the multipart/form-data body: its first file part saved to fname, name=value of every other part in the list */
F(jint, Upload, jint ri, jstring fname, jobject lst) {
	static char *body; static long n;
	const char *ct = getenv("CONTENT_TYPE"), *cl = getenv("CONTENT_LENGTH"), *b = ct ? strstr(ct, "boundary=") : NULL;
	char *d, *h, *hz, *c, *cz, *nm, *kv; int p = (*e)->GetIntField(e, lst, fid(e, lst, "m_pParamList")), rc = -1, got = 0;
	if (!body) { n = cl ? atol(cl) : 0; body = malloc(n + 1); n = fread(body, 1, n, stdin); }
	if (!b) return -1;
	asprintf(&d, "\r\n--%s", b + 9); tmp(d);
	long dl = strlen(d);
	for (h = memmem(body, n, d + 2, dl - 2); h && (h += dl - 2) + 2 <= body + n && strncmp(h, "--", 2); h = cz + 2) {
		if (!(hz = memmem(h, body + n - h, "\r\n\r\n", 4))) break;
		c = hz + 4;
		if (!(cz = memmem(c, body + n - c, d, dl))) break;
		*hz = 0;
		if (strstr(h, "filename=\"") && !got++) rc = wr(path(cs(e, fname), NULL), "wb", c, cz - c);
		else if ((nm = strstr(h, "; name=\""))) {
			nm += 8; nm[strcspn(nm, "\"")] = 0;
			asprintf(&kv, "%s=%.*s", nm, (int)(cz - c), c); vadd(P, kv); free(kv);
		}
		*hz = '\r';
	}
	return rc;
}

/* WDateTime */
static jstring fmt(JNIEnv *e, const char *f, int a, int b, int c) { char s[64]; snprintf(s, sizeof s, f, a, b, c); return js(e, s); }
N(jstring, WDateTime, GetDate, jint d, jint m, jint y) { return fmt(e, "%02d/%02d/%04d", d, m, y); }
N(jstring, WDateTime, GetDateM, jint d, jint m, jint y) {
	char s[64]; const char *mon = "JanFebMarAprMayJunJulAugSepOctNovDec";
	snprintf(s, sizeof s, "%02d %.3s %04d", d, m >= 1 && m <= 12 ? mon + 3 * (m - 1) : "", y); return js(e, s);
}
N(jstring, WDateTime, GetTime, jint h, jint m) { return fmt(e, "%02d:%02d", h, m, 0); }
N(jstring, WDateTime, GetTimeSec, jint h, jint m, jint sec) { return fmt(e, "%02d:%02d:%02d", h, m, sec); }

/* WTable */
static void fill(table *p) { for (int i = 0; i < p->nr; i++) while (p->r[i].f.n < p->nc) vadd(&p->r[i].f, ""); }
static char **cell(table *p, int r, int c) { return r >= 0 && r < p->nr && c >= 0 && c < p->r[r].f.n ? &p->r[r].f.s[c] : NULL; }
N(jint, WTable, NewTable, jint ri) { return hnew(calloc(1, sizeof(table))); }
N(jint, WTable, CreateCol, jint t, jint n) { T->nc += n; fill(T); return T->nc; }
static int addrow(table *p) {
	p->r = realloc(p->r, (p->nr + 1) * sizeof(row));
	memset(&p->r[p->nr++], 0, sizeof(row)); fill(p); return p->nr - 1;
}
N(jint, WTable, CreateRow, jint t) { return addrow(T); }
N(jstring, WTable, GetField, jint t, jint r, jint c) { char **f = cell(T, r, c); return js(e, f ? *f : NULL); }
N(jint, WTable, SetField, jint t, jint r, jint c, jstring v) {
	char **f = cell(T, r, c);
	if (!f) return -1;
	sset(f, S(v)); return 0;
}
N(jint, WTable, GetFieldSize, jint t, jint r) { return r >= 0 && r < T->nr ? T->r[r].f.n : -1; }
N(jint, WTable, GetNumOfRows, jint t) { return T->nr; }
N(jint, WTable, GetNumOfCols, jint t) { return T->nc; }
N(void, WTable, SetMultiSelected, jint t) { T->multi = 1; }
N(void, WTable, SetSelectedRow, jint t, jint r) { for (int i = 0; i < T->nr; i++) if (i == r || !T->multi) T->r[i].sel = i == r; }
N(void, WTable, SetTRParam, jint t, jstring s) { sset(&T->trpar, cs(e, s)); }
N(void, WTable, SetTRParamEx, jint t, jstring n, jstring v) { kset(&T->trp, cs(e, n), cs(e, v)); }
N(void, WTable, SetTDParam, jint t, jstring s) { sset(&T->tdpar, cs(e, s)); }
N(void, WTable, SetTDParamN, jint t, jint c, jstring v) { char k[16]; sprintf(k, "%d", c); kset(&T->tdn, k, cs(e, v)); }
N(jstring, WTable, GetErrorMsg, jint t) { return js(e, T->err ? T->err : ""); }
N(void, WTable, SetErrorMsg, jint t, jstring s) { sset(&T->err, cs(e, s)); }
N(jint, WTable, GetErrorCode, jint t) { return T->code; }
N(void, WTable, SetErrorCode, jint t, jint c) { T->code = c; }

/* WTableList */
#define IN(i) ((i) >= 0 && (i) < L->n)
N(jint, WTableList, NewTableList, jint ri) { return hnew(calloc(1, sizeof(tlist))); }
static int addtable(tlist *p, int t) { p->t = realloc(p->t, (p->n + 1) * sizeof(int)); p->t[p->n] = t; return p->n++; }
N(jint, WTableList, AddTable, jint l, jobject tab) { return addtable(L, (*e)->GetIntField(e, tab, fid(e, tab, "m_pTable"))); }
N(jint, WTableList, GetTable, jint l, jint i, jobject tab) {
	if (!IN(i)) return -1;
	(*e)->SetIntField(e, tab, fid(e, tab, "m_pTable"), L->t[i]); return 0;
}
N(jobject, WTableList, GetTableNEW, jint l, jint i) { return IN(i) ? jnew(e, "ws/WTable", L->t[i]) : NULL; }
N(jint, WTableList, GetpTable, jint l, jint i) { return IN(i) ? L->t[i] : 0; }
N(jint, WTableList, GetNumberOfTables, jint l) { return L->n; }
N(void, WTableList, Clean, jint l) { L->n = 0; }
N(jstring, WTableList, GetErrMsg, jint l) { return js(e, L->err ? L->err : ""); }
N(jint, WTableList, GetErrCode, jint l) { return L->code; }

/* package requests: SELECT * FROM pkg($1, ..., $n) on PostgreSQL, the result added to the list as one table */
static int request(JNIEnv *e, jstring pkg, jobject in, const char *db, tlist *res) {
	const char *kw[] = {"dbname", NULL}, *val[] = {db, NULL};
	vec *v = in ? H[(*e)->GetIntField(e, in, fid(e, in, "m_pParamList"))] : NULL;
	int np = v ? v->n : 0, rc = -1; char *q; size_t n; FILE *o = open_memstream(&q, &n);
	fprintf(o, "SELECT * FROM %s(", S(pkg));
	for (int i = 0; i < np; i++) fprintf(o, "%s$%d", i ? ", " : "", i + 1);
	fputs(")", o); fclose(o);
	PGconn *c = PQconnectdbParams(kw, val, 0);
	PGresult *r = PQstatus(c) == CONNECTION_OK ? PQexecParams(c, tmp(q), np, NULL, (const char **)(v ? v->s : NULL), NULL, NULL, 0) : NULL;
	if (r && PQresultStatus(r) == PGRES_TUPLES_OK) {
		table *t = calloc(1, sizeof *t);
		t->nc = PQnfields(r);
		for (int i = 0; i < PQntuples(r); i++) {
			addrow(t);
			for (int j = 0; j < t->nc; j++) sset(&t->r[i].f.s[j], PQgetvalue(r, i, j));
		}
		addtable(res, hnew(t)); rc = 0;
	} else { res->code = -1; sset(&res->err, r ? PQresultErrorMessage(r) : PQerrorMessage(c)); }
	PQclear(r); PQfinish(c);
	return rc;
}
N(jint, WServer, Request, jstring pkg, jobject in, jobject res, jint ri, jint vm) {
	int l = (*e)->GetIntField(e, res, fid(e, res, "m_pTableList"));
	return request(e, pkg, in, NULL, L);
}
N(jobject, WServer, request, jstring pkg, jobject in, jint ri, jint vm) {
	int l = hnew(calloc(1, sizeof(tlist)));
	request(e, pkg, in, NULL, L); return jnew(e, "ws/WTableList", l);
}
JNIEXPORT jobject JNICALL Java_ws_WServer_request_1nativeDSN(JNIEnv *e, jobject self, jstring pkg, jobject in, jstring db, jint ri, jint vm) {
	int l = hnew(calloc(1, sizeof(tlist)));
	request(e, pkg, in, cs(e, db), L); return jnew(e, "ws/WTableList", l);
}

/* WParamList */
N(jint, WParamList, NewParamList, jint ri) { return hnew(calloc(1, sizeof(vec))); }
N(jint, WParamList, CreateParam, jint p, jstring s) { return vadd(P, cs(e, s)); }
N(jstring, WParamList, GetParam, jint p, jint i) { return js(e, i >= 0 && i < P->n ? P->s[i] : NULL); }
N(jint, WParamList, GetNumberOfParams, jint p) { return P->n; }
N(void, WParamList, Clean, jint p) { while (P->n) free(P->s[--P->n]); }
