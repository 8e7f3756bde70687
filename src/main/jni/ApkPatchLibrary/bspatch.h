/* The library's bspatch (bsdiff 4 patches); see bspatch.c. */
#ifndef BSPATCH_H
#define BSPATCH_H

#define BSPATCH_OK 0
#define BSPATCH_ERR_IO 1
#define BSPATCH_ERR_CORRUPT 2
#define BSPATCH_ERR_MEMORY 3

/* Writes newPath from oldPath and the patch at patchPath; BSPATCH_OK (0) on success. */
int bspatch_file(const char *oldPath, const char *newPath, const char *patchPath);

#endif
