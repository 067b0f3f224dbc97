/*
 * A single shared instance holds the HTML 4 entity names in an immutable set. find tells whether a
 * piece of text begins with a known name followed by ';', and how many characters that takes.
 */
package com.soldalix.framework.util;

import java.util.Set;

/**
 * The named character entities of HTML 4.
 */
public class EntityList {
    private static final EntityList instance = new EntityList();

    /**
     * Set.of throws IllegalArgumentException at class load on a repeated element, so each name may
     * appear only once. Matching is case-sensitive, so Agrave and agrave are separate entries.
     */
    private final Set<String> names = Set.of(("quot amp lt gt nbsp iexcl cent pound curren yen brvbar sect uml copy ordf laquo "
        + "not shy reg macr deg plusmn sup2 sup3 acute micro para middot cedil sup1 ordm raquo frac14 frac12 frac34 "
        + "iquest Agrave Aacute Acirc Atilde Auml Aring AElig Ccedil Egrave Eacute Ecirc Euml Igrave Iacute Icirc "
        + "Iuml ETH Ntilde Ograve Oacute Ocirc Otilde Ouml times Oslash Ugrave Uacute Ucirc Uuml Yacute THORN szlig "
        + "agrave aacute acirc atilde auml aring aelig ccedil egrave eacute ecirc euml igrave iacute icirc iuml eth "
        + "ntilde ograve oacute ocirc otilde ouml divide oslash ugrave uacute ucirc uuml yacute thorn yuml fnof "
        + "Alpha Beta Gamma Delta Epsilon Zeta Eta Theta Iota Kappa Lambda Mu Nu Xi Omicron Pi Rho Sigma Tau Upsilon "
        + "Phi Chi Psi Omega alpha beta gamma delta epsilon zeta eta theta iota kappa lambda mu nu xi omicron pi rho "
        + "sigmaf sigma tau upsilon phi chi psi omega thetasym upsih piv bull hellip prime Prime oline frasl weierp "
        + "image real trade alefsym larr uarr rarr darr harr crarr lArr uArr rArr dArr hArr forall part exist empty "
        + "nabla isin notin ni prod sum minus lowast radic prop infin ang and or cap cup int there4 sim cong asymp ne "
        + "equiv le ge sub sup nsub sube supe oplus otimes perp sdot lceil rceil lfloor rfloor lang rang loz spades "
        + "clubs hearts diams OElig oelig Scaron scaron Yuml circ tilde ensp emsp thinsp zwnj zwj lrm rlm ndash mdash "
        + "lsquo rsquo sbquo ldquo rdquo bdquo dagger Dagger permil lsaquo rsaquo euro").split(" "));

    public static EntityList getInstance() {
        return instance;
    }

    /**
     * The length of the entity, ';' included, that the text starts with, or 0 when it starts with
     * none, e.g. "amp; more" gives 4.
     */
    public int find(String text) {
        // Only the first ';' is looked at, so in "ampx;amp;" the candidate is "ampx", which is
        // unknown and gives 0. A ';' at index 0, or none at all (indexOf gives -1), fails the
        // semicolon > 0 test and also gives 0, as does empty text.
        int semicolon = text.indexOf(';');
        return semicolon > 0 && names.contains(text.substring(0, semicolon)) ? semicolon + 1 : 0;
    }
}
