/*
 * bspatch: rebuilds a new file from an old file and a bsdiff 4 patch ("BSDIFF40").
 *
 * Patch layout: a 32-byte header ("BSDIFF40", the bzip2 length of the control block, the bzip2
 * length of the diff block, the size of the new file; each number 8 bytes, sign and magnitude,
 * least significant byte first), then the three bzip2 streams: control, diff, extra.
 * The control block is a list of triples (x, y, z): add x bytes of the diff block to x bytes of
 * the old file, copy y bytes of the extra block, move the old position on by z.
 */
#include <bzlib.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "bspatch.h"

typedef struct {
	bz_stream s;
	int end;
} bzin;

static long long offtin(const unsigned char *b) {
	long long y = b[7] & 0x7F;
	int i;
	for (i = 6; i >= 0; i--) {
		y = y * 256 + b[i];
	}
	return (b[7] & 0x80) ? -y : y;
}

static int bz_open(bzin *in, unsigned char *buf, long long len) {
	memset(in, 0, sizeof(*in));
	if (BZ2_bzDecompressInit(&in->s, 0, 0) != BZ_OK) {
		return -1;
	}
	in->s.next_in = (char *) buf;
	in->s.avail_in = (unsigned int) len;
	return 0;
}

/* Reads exactly n bytes; -1 if the stream is broken or ends before. */
static int bz_read(bzin *in, unsigned char *out, long long n) {
	while (n > 0) {
		unsigned int chunk = n > 0x40000000 ? 0x40000000 : (unsigned int) n;
		in->s.next_out = (char *) out;
		in->s.avail_out = chunk;
		while (in->s.avail_out > 0) {
			unsigned int before = in->s.avail_out;
			int r;
			if (in->end) {
				return -1;
			}
			r = BZ2_bzDecompress(&in->s);
			if (r == BZ_STREAM_END) {
				in->end = 1;
			} else if (r != BZ_OK || (in->s.avail_in == 0 && in->s.avail_out == before)) {
				return -1;
			}
		}
		out += chunk;
		n -= chunk;
	}
	return 0;
}

static unsigned char *read_file(const char *path, long long *size) {
	FILE *f = fopen(path, "rb");
	unsigned char *buf = NULL;
	long len;
	if (f == NULL) {
		return NULL;
	}
	if (fseek(f, 0, SEEK_END) == 0 && (len = ftell(f)) >= 0 && fseek(f, 0, SEEK_SET) == 0
			&& (buf = malloc(len + 1)) != NULL && fread(buf, 1, len, f) != (size_t) len) {
		free(buf);
		buf = NULL;
	}
	fclose(f);
	*size = buf ? len : 0;
	return buf;
}

int bspatch_file(const char *oldPath, const char *newPath, const char *patchPath) {
	long long oldsize, patchsize, ctrllen, difflen, newsize, oldpos = 0, newpos = 0, ctrl[3], i;
	unsigned char *old = NULL, *patch = NULL, *new = NULL, buf[24];
	bzin cin, din, ein;
	int ret = BSPATCH_ERR_CORRUPT, k;
	FILE *f;

	if ((patch = read_file(patchPath, &patchsize)) == NULL) {
		return BSPATCH_ERR_IO;
	}
	if (patchsize < 32 || memcmp(patch, "BSDIFF40", 8) != 0) {
		free(patch);
		return BSPATCH_ERR_CORRUPT;
	}
	ctrllen = offtin(patch + 8);
	difflen = offtin(patch + 16);
	newsize = offtin(patch + 24);
	if (ctrllen < 0 || difflen < 0 || newsize < 0 || ctrllen > patchsize - 32
			|| difflen > patchsize - 32 - ctrllen) {
		free(patch);
		return BSPATCH_ERR_CORRUPT;
	}
	if ((old = read_file(oldPath, &oldsize)) == NULL) {
		free(patch);
		return BSPATCH_ERR_IO;
	}
	if ((new = malloc(newsize + 1)) == NULL) {
		free(patch);
		free(old);
		return BSPATCH_ERR_MEMORY;
	}
	bz_open(&cin, patch + 32, ctrllen);
	bz_open(&din, patch + 32 + ctrllen, difflen);
	bz_open(&ein, patch + 32 + ctrllen + difflen, patchsize - 32 - ctrllen - difflen);

	while (newpos < newsize) {
		if (bz_read(&cin, buf, 24) != 0) {
			goto done;
		}
		for (k = 0; k < 3; k++) {
			ctrl[k] = offtin(buf + 8 * k);
		}
		if (ctrl[0] < 0 || ctrl[1] < 0 || ctrl[0] > newsize - newpos
				|| bz_read(&din, new + newpos, ctrl[0]) != 0) {
			goto done;
		}
		for (i = 0; i < ctrl[0]; i++) {
			if (oldpos + i >= 0 && oldpos + i < oldsize) {
				new[newpos + i] += old[oldpos + i];
			}
		}
		newpos += ctrl[0];
		oldpos += ctrl[0];
		if (ctrl[1] > newsize - newpos || bz_read(&ein, new + newpos, ctrl[1]) != 0) {
			goto done;
		}
		newpos += ctrl[1];
		oldpos += ctrl[2];
	}
	ret = BSPATCH_ERR_IO;
	if ((f = fopen(newPath, "wb")) != NULL) {
		size_t written = fwrite(new, 1, newsize, f);
		if (fclose(f) == 0 && written == (size_t) newsize) {
			ret = BSPATCH_OK;
		} else {
			remove(newPath);
		}
	}
done:
	BZ2_bzDecompressEnd(&cin.s);
	BZ2_bzDecompressEnd(&din.s);
	BZ2_bzDecompressEnd(&ein.s);
	free(new);
	free(old);
	free(patch);
	return ret;
}
