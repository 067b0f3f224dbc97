/*
 * Turns a tokenized PDF body into COS objects: header comments, classic cross-reference tables,
 * trailers, the startxref offset and numbered indirect objects. All of these read from one shared
 * Tokenizer. When a method reads one token too far, it pushes that token back so the next method
 * starts on it, which lets callers chain parseXRef, parseTrailer and parseStartXRef in file order.
 * The static helpers instead search the raw file bytes for keywords, before any tokenizing.
 */
package com.soldalix.core.pdf.parser;

import com.soldalix.core.pdf.ObjectIdentifier;
import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSStream;
import com.soldalix.core.pdf.cos.COSString;

public class PdfParser extends PdfBaseParser
{
    /**
     * Collects consecutive comment tokens, each holding the text after '%' up to the line end, as
     * COSStrings. Returns an empty array when the first token is not a comment.
     */
    public COSArray parseHeaders(Tokenizer ptk) throws PdfParserException
    {
        COSArray array = new COSArray();
        Token token = ptk.readToken();
        while (token.type == Token.TYPE_COMMENT)
        {
            array.add(new COSString(token.sval));
            token = ptk.readToken();
        }
        // Without this push-back the first non-comment token would be lost to whatever parses
        // next.
        ptk.pushBack(token); // not expected token
        return array;
    }

    /**
     * The value after 'trailer' must be a dictionary, or the cast throws ClassCastException.
     */
    public COSDictionary parseTrailer(Tokenizer ptk) throws PdfParserException
    {
        Token token = ptk.readToken();
        if (token.type == Token.TYPE_TRAILER)
        {
            return (COSDictionary)parseBase(ptk);
        }
        else
        {
            throw new PdfParserException("Expecting keyword 'trailer'");
        }
    }

    /**
     * For input 'startxref 1234' this returns 1234, read as a long.
     */
    public long parseStartXRef(Tokenizer ptk) throws PdfParserException
    {
        Token token = ptk.readToken();
        if (token.type == Token.TYPE_START_XREF)
        {
            token = ptk.readToken();
            if (token.isInteger())
            {
                return token.longValue();
            }
            else
            {
                throw new PdfParserException("Expecting number");
            }
        }
        else
        {
            throw new PdfParserException("Expecting keyword 'startxref'");
        }
    }

    /**
     * After 'xref', each subsection is a first object number and a count, followed by count
     * entries of offset, generation and 'f' or 'n'. For '0 2' followed by a free and an in-use
     * entry, two entries are added and the pair 0, 2 is appended to index.
     */
    public XRef parseXRef(Tokenizer ptk) throws PdfParserException
    {
        XRef xref = new XRef();
        Token token = ptk.readToken();
        if (token.type == Token.TYPE_XREF)
        {
            // Flat start/count pairs of all subsections, handed to createObjectNumbers once the
            // table ends.
            COSArray index = new COSArray();
            boolean done = false;
            while (!done)
            {
                COSNumber startNumber = (COSNumber)parseBase(ptk);
                COSNumber objectCount = (COSNumber)parseBase(ptk);
                index.add(startNumber);
                index.add(objectCount);
                for (int i=0;i<objectCount.intValue();i++)
                {
                    XRefEntry entry;
                    COSNumber fpos = (COSNumber)parseBase(ptk);
                    COSNumber genNumber = (COSNumber)parseBase(ptk);
                    COSString use = (COSString)parseBase(ptk);
                    String s = use.stringValue();
                    if (s.equals("f"))
                    {
                        entry = XRefEntry.free(fpos.longValue(), genNumber.intValue());
                    }
                    else if (s.equals("n"))
                    {
                        entry = XRefEntry.inuse(fpos.longValue(), genNumber.intValue());
                    }
                    else
                    {
                        throw new PdfParserException("invalid XRef entry");
                    }
                    xref.add(entry);
                }
                // Only the 'trailer' keyword ends the loop. Any other token is taken as the next
                // subsection header.
                token = ptk.readToken();
                if (token.type == Token.TYPE_TRAILER)
                {
                    done = true;
                }
                ptk.pushBack(token); // trailer or start of the next subsection
            }
            xref.createObjectNumbers(index);
        }
        else
        {
            throw new PdfParserException("Expecting keyword 'xref'");
        }
        return xref;
    }

    /**
     * Parses 'num gen obj value endobj', where the value may be a dictionary followed by stream
     * data. For example, '5 0 obj 42 endobj' gives object 5, generation 0, wrapping 42. Each
     * failure throws PdfParserException carrying whichever of num and gen were already read.
     */
    public COSObject parseIndirectObject(Tokenizer ptk) throws PdfParserException
    {
        Token token = ptk.readToken();
        if (token.isInteger())
        {
            int objectNumber = token.intValue();
            token = ptk.readToken();
            if (token.isInteger())
            {
                int generationNumber = token.intValue();
                token = ptk.readToken();
                if (token.type == Token.TYPE_OBJECT)
                {
                    COSBase objectBase = parseBase(ptk);
                    token = ptk.readToken(); // could be keyword "stream"
                    if (token.type == Token.TYPE_STREAM)
                    {
                        // skipEOL consumes only CR, LF or CRLF and unreads any other byte. These
                        // calls therefore drop the line end after 'stream' without taking a data
                        // byte that is not a line end.
                        ptk.skipEOL();
                        if (!ptk.stopOnEol)
                        {
                            ptk.skipEOL(); // keyword was not ended by '\n'
                        }
                        // readStream strips one trailing line end and pushes back an end-stream
                        // token, so the next readToken is expected to be TYPE_END_STREAM.
                        Token bdata = ptk.readStream();
                        objectBase = new COSStream((COSDictionary)objectBase, bdata.bdata);
                        token = ptk.readToken();
                        if (token.type != Token.TYPE_END_STREAM)
                        {
                            PdfParserException parserEx = new PdfParserException("Expecting keyword 'endstream'");
                            parserEx.setObjectNumber(objectNumber);
                            parserEx.setGenerationNumber(generationNumber);
                            throw parserEx;
                        }
                        token = ptk.readToken();
                    }
                    if (token.type == Token.TYPE_END_OBJECT)
                    {
                        ObjectIdentifier objectId = new ObjectIdentifier(objectNumber, generationNumber);
                        return new COSObject(objectId, objectBase);
                    }
                    else
                    {
                        PdfParserException parserEx = new PdfParserException("Expecting keyword 'endobj'");
                        parserEx.setObjectNumber(objectNumber);
                        parserEx.setGenerationNumber(generationNumber);
                        throw parserEx;
                    }
                }
                else
                {
                    PdfParserException parserEx = new PdfParserException("Expecting keyword 'obj'");
                    parserEx.setObjectNumber(objectNumber);
                    parserEx.setGenerationNumber(generationNumber);
                    throw parserEx;
                }
            }
            else
            {
                PdfParserException parserEx = new PdfParserException("Expecting generationNumber");
                parserEx.setObjectNumber(objectNumber);
                throw parserEx;
            }
        }
        else
        {
            throw new PdfParserException("Expecting objectNumber");
        }
    }

    /**
     * Any Throwable yields null instead of propagating, and tokens may already be consumed by
     * then, so callers must treat null as no xref stream here.
     */
    public XRefStream parseXRefStream(Tokenizer ptk) {
        try {
            COSObject cosObject = parseIndirectObject(ptk);
            if (cosObject == null) {
                return null;
            }
            return new XRefStream(cosObject);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * True only when every keyword byte matches from offset and lies inside pdfBytes. For example,
     * a 7-byte keyword at offset 100 of a 105-byte array gives false. An empty keyword always
     * matches.
     */
    public static boolean matchKeyword(byte[] pdfBytes, int offset, byte[] keyword)
    {
        int match = 0;
        for (int j = 0; j < keyword.length; j++)
        {
            if (offset + j < pdfBytes.length && pdfBytes[offset + j] == keyword[j])
            {
                match++;
            }
            else
            {
                break;
            }
        }
        if (match == keyword.length)
        {
            // We have matched all keyword bytes
            return true;
        }
        return false;
    }

    /**
     * Scans backward with i running from length-1 down to 0. It returns the start index of the
     * last 'startxref', not the number that follows it.
     */
    public static long startxref(byte[] pdfBytes) throws PdfParserException
    {
        byte[] startxref = Tokenizer.keywords[7].getBytes();
        for (int i = pdfBytes.length, stop = 0; i-- > stop; )
        {
            if (matchKeyword(pdfBytes, i, startxref))
            {
                return i;
            }
        }
        throw new PdfParserException("missing keyword: " + Tokenizer.keywords[7]);
    }

    /**
     * Scans forward from position, truncated to int, and returns the first index at or after it
     * where 'trailer' starts. A position past the end goes straight to the exception.
     */
    public static long skipXRef(byte[] pdfBytes, long position) throws PdfParserException
    {
        byte[] trailer = Tokenizer.keywords[6].getBytes();
        for (int i = (int)position; i < pdfBytes.length; i++)
        {
            if (matchKeyword(pdfBytes, i, trailer))
            {
                return i;
            }
        }
        throw new PdfParserException("missing keyword: " + Tokenizer.keywords[6]);
    }
}
