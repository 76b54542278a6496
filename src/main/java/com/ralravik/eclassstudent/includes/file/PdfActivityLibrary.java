package com.ralravik.eclassstudent.includes.file;

import pdf.PdfFileLoader;

// Fields of PdfActivity moved out of it, unchanged: three helper objects that the shrinker left on
// the activity; nothing reads them and their class stands in no file of the tree. This file is not
// compiled (tools/left-out.txt).
class PdfActivityLibrary {
    static class PdfActivity {
    public final PdfFileLoader fileLoaderOne = new PdfFileLoader(this);
    public final PdfFileLoader fileLoaderTwo = new PdfFileLoader(this);
    public final PdfFileLoader fileLoaderThree = new PdfFileLoader(this);
    }
}
