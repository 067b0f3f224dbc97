/*
 * Builds the Python highlighting rules for the editor's token marker as three linked rule sets.
 * MAIN holds a comment span, a decorator span, operator characters and a case-sensitive keyword
 * map. Its quote spans pass their contents to LITERAL_ONE for single- or double-quoted strings and
 * to LITERAL_TWO for triple-quoted ones, where % format specifiers and a few other markers are
 * picked out. Token types are passed as byte codes, and the same codes recur across the sets, for
 * example 18 for operator characters and 13 or 14 for string text.
 */
package com.soldalix.palbuilder.webstart.ui.editors.python;

import com.soldalix.palbuilder.editor.syntax.KeywordMap;
import com.soldalix.palbuilder.editor.syntax.ParserRule;
import com.soldalix.palbuilder.editor.syntax.ParserRuleSet;
import com.soldalix.palbuilder.editor.syntax.TokenMarker;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;

import java.util.ArrayList;
import java.util.List;

public class PythonTokenMarker extends TokenMarker
{

    public PythonTokenMarker(EditorTextArea textArea)
    {
        super(textArea);
    }

    /**
     * Creates new rule set and keyword map objects on every call and returns MAIN first, then
     * LITERAL_ONE and LITERAL_TWO, the two sets that MAIN's quote spans refer to.
     */
    @Override
    protected List<ParserRuleSet> createRuleSets()
    {
        final List<ParserRuleSet> ruleSets = new ArrayList<ParserRuleSet>();

        // MAIN reaches the two literal sets below only through its quote spans.
        ParserRuleSet rules = new ParserRuleSet("PYTHON", "MAIN");
        // Matching is case-sensitive, so True and None match the keyword map while true or none
        // stay ordinary text.
        rules.setIgnoreCase(false);
        // Digits get no special token type in this set.
        rules.setHighlightDigits(false);
        // Underscore counts as part of a word, which lets names such as raw_input and __init__ be
        // looked up whole in the keyword map below.
        rules.setNoWordSep("_");

        // LITERAL_ONE covers the inside of single- or double-quoted strings. Plain text defaults
        // to type 13, the same type the quote spans give their delimiters, and % format specifiers
        // stand out as type 16.
        ParserRuleSet literal1 = new ParserRuleSet("PYTHON", "LITERAL_ONE");
        literal1.setDefault((byte) 13);
        // Bare specifier with an optional dot and width digits: "%d", "%5d" and "%.2f" all match,
        // while "%-5d" does not because no flag is allowed here.
        literal1.addRule(ParserRule.createRegexpSequenceRule("%", 0, "%[.]?\\d*[diouxXeEfFgGcrs]", null, (byte) 16, false));
        // Named specifier: "%(name)-10s" matches as %, then "(name)", the flag "-", width 10 and
        // conversion s. The "%(" hint sets it apart from the bare form above.
        literal1.addRule(ParserRule.createRegexpSequenceRule("%(", 0, "%\\([^)]+\\)[+ -]?\\d*[diouxXeEfFgGcrs]", null, (byte) 16, false));
        // Backslash is registered as the escape character for this set, as it is on the quote
        // spans that enter it.
        literal1.setEscapeRule(ParserRule.createEscapeRule("\\"));

        // LITERAL_TWO holds the contents of triple-quoted strings, with default type 14 matching
        // the type those spans give their delimiters.
        ParserRuleSet literal2 = new ParserRuleSet("PYTHON", "LITERAL_TWO");
        literal2.setDefault((byte) 14);
        // Unlike LITERAL_ONE's bare specifier, this pattern has no optional dot, so "%5d" matches
        // but nothing in "%.2f" matches as a specifier.
        literal2.addRule(ParserRule.createRegexpSequenceRule("%", 0, "%\\d*[diouxXeEfFgGcrs]", null, (byte) 16, false));
        // Same named-specifier pattern as in LITERAL_ONE.
        literal2.addRule(ParserRule
                .createRegexpSequenceRule("%(", 0, "%\\([^)]+\\)[+ -]?\\d*[diouxXeEfFgGcrs]", null, (byte) 16, false));
        // Five spans, each running from a capital letter and an opening brace to the closing
        // brace, such as "B{bold}" or "L{name}", get type 15 inside triple-quoted text.
        literal2.addRule(ParserRule.createSpanRule(0, "B{", 0, "}", null, (byte) 15, (byte) -2, true, false, null));
        literal2.addRule(ParserRule.createSpanRule(0, "C{", 0, "}", null, (byte) 15, (byte) -2, true, false, null));
        literal2.addRule(ParserRule.createSpanRule(0, "E{", 0, "}", null, (byte) 15, (byte) -2, true, false, null));
        literal2.addRule(ParserRule.createSpanRule(0, "I{", 0, "}", null, (byte) 15, (byte) -2, true, false, null));
        literal2.addRule(ParserRule.createSpanRule(0, "L{", 0, "}", null, (byte) 15, (byte) -2, true, false, null));
        // ">>>" and "..." start spans that run to the end of the line with type 15, for example a
        // line ">>> f(1)" inside a triple-quoted string.
        literal2.addRule(ParserRule.createEOLSpanRule(0, ">>>", null, (byte) 15, (byte) -2));
        literal2.addRule(ParserRule.createEOLSpanRule(0, "...", null, (byte) 15, (byte) -2));
        // mark the following as an alternate token type
        literal2.addRule(ParserRule.createMarkFollowingRule(0, "@", (byte) 15, (byte) -2));

        // In MAIN, "#" opens a span of type 1 that runs to the end of the line.
        rules.addRule(ParserRule.createEOLSpanRule(0, "#", null, (byte) 1, (byte) -2));
        // The "@" hint is taken only when the regexp sees a word character next. So "@property"
        // starts a type 11 span to the end of the line, while a lone "@" has no rule in MAIN and
        // stays plain.
        rules.addRule(ParserRule.createRegexpEOLSpanRule("@", 0, "@\\w", null, (byte) 11, (byte) -2, false));
        // The triple-quote spans are registered before the single-character quote spans that share
        // their first character, and they pass their contents to LITERAL_TWO. Keep that order when
        // editing.
        rules.addRule(ParserRule.createSpanRule(0, "\"\"\"", 0, "\"\"\"", literal2, (byte) 14, (byte) -2, true, false, "\\"));
        rules.addRule(ParserRule.createSpanRule(0, "'''", 0, "'''", literal2, (byte) 14, (byte) -2, true, false, "\\"));
        // Single and double quote spans pass their contents to LITERAL_ONE, with backslash as the
        // escape character given last.
        rules.addRule(ParserRule.createSpanRule(0, "\"", 0, "\"", literal1, (byte) 13, (byte) -2, true, false, "\\"));
        rules.addRule(ParserRule.createSpanRule(0, "'", 0, "'", literal1, (byte) 13, (byte) -2, true, false, "\\"));
        // Operator characters from here down to "~" all get type 18. The two-character ">=" and
        // "<=" are listed ahead of ">" and "<".
        rules.addRule(ParserRule.createSequenceRule(0, "=", null, (byte) 18));
        rules.addRule(ParserRule.createSequenceRule(0, "!", null, (byte) 18));
        rules.addRule(ParserRule.createSequenceRule(0, ">=", null, (byte) 18));
        rules.addRule(ParserRule.createSequenceRule(0, "<=", null, (byte) 18));
        rules.addRule(ParserRule.createSequenceRule(0, "+", null, (byte) 18));
        rules.addRule(ParserRule.createSequenceRule(0, "-", null, (byte) 18));
        rules.addRule(ParserRule.createSequenceRule(0, "/", null, (byte) 18));
        rules.addRule(ParserRule.createSequenceRule(0, "*", null, (byte) 18));
        rules.addRule(ParserRule.createSequenceRule(0, ">", null, (byte) 18));
        rules.addRule(ParserRule.createSequenceRule(0, "<", null, (byte) 18));
        // This "%" sequence rule belongs to MAIN only; inside strings the literal sets' regexp
        // rules handle %.
        rules.addRule(ParserRule.createSequenceRule(0, "%", null, (byte) 18));
        rules.addRule(ParserRule.createSequenceRule(0, "&", null, (byte) 18));
        rules.addRule(ParserRule.createSequenceRule(0, "|", null, (byte) 18));
        rules.addRule(ParserRule.createSequenceRule(0, "^", null, (byte) 18));
        rules.addRule(ParserRule.createSequenceRule(0, "~", null, (byte) 18));
        // The colon gets type 8, the same type as the language keywords below, rather than the
        // operator type 18.
        rules.addRule(ParserRule.createSequenceRule(0, ":", null, (byte) 8));
        // The opening parenthesis uses a mark-previous rule with types 6 and -1, unlike the
        // closing one, which is a plain sequence rule of type 18.
        rules.addRule(ParserRule.createMarkPreviousRule(0, "(", (byte) 6, (byte) -1));
        rules.addRule(ParserRule.createSequenceRule(0, ")", null, (byte) 18));
        rules.addRule(ParserRule.createSequenceRule(0, ".", null, (byte) 18));

        //keywords
        KeywordMap keywords = new KeywordMap(false);

        // language keywords
        keywords.add("and", (byte) 8);
        // Entries from "and" through "self" all take type 8, the same type given to the colon.
        keywords.add("as", (byte) 8);
        keywords.add("assert", (byte) 8);
        keywords.add("break", (byte) 8);
        keywords.add("class", (byte) 8);
        keywords.add("continue", (byte) 8);
        keywords.add("def", (byte) 8);
        keywords.add("del", (byte) 8);
        keywords.add("elif", (byte) 8);
        keywords.add("else", (byte) 8);
        keywords.add("except", (byte) 8);
        keywords.add("exec", (byte) 8);
        keywords.add("finally", (byte) 8);
        keywords.add("for", (byte) 8);
        keywords.add("from", (byte) 8);
        keywords.add("global", (byte) 8);
        keywords.add("if", (byte) 8);
        keywords.add("import", (byte) 8);
        keywords.add("in", (byte) 8);
        keywords.add("is", (byte) 8);
        keywords.add("lambda", (byte) 8);
        keywords.add("not", (byte) 8);
        keywords.add("or", (byte) 8);
        keywords.add("pass", (byte) 8);
        keywords.add("print", (byte) 8);
        keywords.add("raise", (byte) 8);
        keywords.add("return", (byte) 8);
        keywords.add("reversed", (byte) 8);
        keywords.add("sorted", (byte) 8);
        keywords.add("try", (byte) 8);
        keywords.add("while", (byte) 8);
        keywords.add("with", (byte) 8);
        keywords.add("yield", (byte) 8);
        keywords.add("self", (byte) 8);

        // built in python functions
        keywords.add("abs", (byte) 9);
        // Built-in function names, "abs" through "zip", all take type 9. The blank lines only
        // group them by first letter.
        keywords.add("all", (byte) 9);
        keywords.add("any", (byte) 9);
        keywords.add("apply", (byte) 9);
        keywords.add("bool", (byte) 9);
        keywords.add("buffer", (byte) 9);

        keywords.add("callable", (byte) 9);
        keywords.add("chr", (byte) 9);
        keywords.add("classmethod", (byte) 9);
        keywords.add("cmp", (byte) 9);
        keywords.add("coerce", (byte) 9);
        keywords.add("compile", (byte) 9);
        keywords.add("complex", (byte) 9);

        keywords.add("delattr", (byte) 9);
        keywords.add("dict", (byte) 9);
        keywords.add("dir", (byte) 9);
        keywords.add("divmod", (byte) 9);

        keywords.add("enumerate", (byte) 9);
        keywords.add("eval", (byte) 9);
        keywords.add("execfile", (byte) 9);

        keywords.add("file", (byte) 9);
        keywords.add("filter", (byte) 9);
        keywords.add("float", (byte) 9);
        keywords.add("frozenset", (byte) 9);

        keywords.add("getattr", (byte) 9);
        keywords.add("globals", (byte) 9);

        keywords.add("hasattr", (byte) 9);
        keywords.add("hash", (byte) 9);
        keywords.add("hex", (byte) 9);

        keywords.add("id", (byte) 9);
        keywords.add("input", (byte) 9);
        keywords.add("int", (byte) 9);
        keywords.add("intern", (byte) 9);
        keywords.add("isinstance", (byte) 9);
        keywords.add("issubclass", (byte) 9);
        keywords.add("iter", (byte) 9);

        keywords.add("len", (byte) 9);
        keywords.add("list", (byte) 9);
        keywords.add("locals", (byte) 9);
        keywords.add("long", (byte) 9);
        keywords.add("map", (byte) 9);
        keywords.add("max", (byte) 9);
        keywords.add("min", (byte) 9);

        keywords.add("object", (byte) 9);
        keywords.add("oct", (byte) 9);
        keywords.add("open", (byte) 9);
        keywords.add("ord", (byte) 9);

        keywords.add("pow", (byte) 9);
        keywords.add("property", (byte) 9);

        keywords.add("range", (byte) 9);
        keywords.add("raw_input", (byte) 9);
        keywords.add("reduce", (byte) 9);
        keywords.add("reload", (byte) 9);
        keywords.add("repr", (byte) 9);
        keywords.add("round", (byte) 9);

        keywords.add("set", (byte) 9);
        keywords.add("setattr", (byte) 9);
        keywords.add("slice", (byte) 9);
        keywords.add("staticmethod", (byte) 9);
        keywords.add("str", (byte) 9);
        keywords.add("sum", (byte) 9);
        keywords.add("super", (byte) 9);

        keywords.add("tuple", (byte) 9);
        keywords.add("type", (byte) 9);

        keywords.add("unichr", (byte) 9);
        keywords.add("unicode", (byte) 9);

        keywords.add("vars", (byte) 9);

        keywords.add("xrange", (byte) 9);

        keywords.add("zip", (byte) 9);

        // built in exceptions
        keywords.add("ArithmeticError", (byte) 10);
        // Exception and warning class names take type 10, the same type used for the type names
        // and for the remaining entries below, so these three groups share one token type.
        keywords.add("AssertionError", (byte) 10);
        keywords.add("AttributeError", (byte) 10);

        keywords.add("DeprecationWarning", (byte) 10);

        keywords.add("EOFError", (byte) 10);
        keywords.add("EnvironmentError", (byte) 10);
        keywords.add("Exception", (byte) 10);
        keywords.add("FloatingPointError", (byte) 10);

        keywords.add("IOError", (byte) 10);
        keywords.add("ImportError", (byte) 10);
        keywords.add("IndentationError", (byte) 10);
        keywords.add("IndexError", (byte) 10);

        keywords.add("KeyError", (byte) 10);
        keywords.add("KeyboardInterrupt", (byte) 10);

        keywords.add("LookupError", (byte) 10);

        keywords.add("MemoryError", (byte) 10);

        keywords.add("NameError", (byte) 10);
        keywords.add("NotImplemented", (byte) 10);
        keywords.add("NotImplementedError", (byte) 10);

        keywords.add("OSError", (byte) 10);
        keywords.add("OverflowError", (byte) 10);
        keywords.add("OverflowWarning", (byte) 10);

        keywords.add("ReferenceError", (byte) 10);
        keywords.add("RuntimeError", (byte) 10);
        keywords.add("RuntimeWarning", (byte) 10);

        keywords.add("StandardError", (byte) 10);
        keywords.add("StopIteration", (byte) 10);
        keywords.add("SyntaxError", (byte) 10);
        keywords.add("SyntaxWarning", (byte) 10);
        keywords.add("SystemError", (byte) 10);
        keywords.add("SystemExit", (byte) 10);

        keywords.add("TabError", (byte) 10);
        keywords.add("TypeError", (byte) 10);

        keywords.add("UnboundLocalError", (byte) 10);
        keywords.add("UnicodeError", (byte) 10);
        keywords.add("UserWarning", (byte) 10);

        keywords.add("ValueError", (byte) 10);

        keywords.add("Warning", (byte) 10);

        keywords.add("WindowsError", (byte) 10);

        keywords.add("ZeroDivisionError", (byte) 10);

        // type names
        keywords.add("BufferType", (byte) 10);
        // Type names such as IntType and NoneType also take type 10.
        keywords.add("BuiltinFunctionType", (byte) 10);
        keywords.add("BuiltinMethodType", (byte) 10);
        keywords.add("ClassType", (byte) 10);
        keywords.add("CodeType", (byte) 10);
        keywords.add("ComplexType", (byte) 10);
        keywords.add("DictProxyType", (byte) 10);
        keywords.add("DictType", (byte) 10);
        keywords.add("DictionaryType", (byte) 10);
        keywords.add("EllipsisType", (byte) 10);
        keywords.add("FileType", (byte) 10);
        keywords.add("FloatType", (byte) 10);
        keywords.add("FrameType", (byte) 10);
        keywords.add("FunctionType", (byte) 10);
        keywords.add("GeneratorType", (byte) 10);
        keywords.add("InstanceType", (byte) 10);
        keywords.add("IntType", (byte) 10);
        keywords.add("LambdaType", (byte) 10);
        keywords.add("ListType", (byte) 10);
        keywords.add("LongType", (byte) 10);
        keywords.add("MethodType", (byte) 10);
        keywords.add("Secmod.ModuleType", (byte) 10);
        keywords.add("NoneType", (byte) 10);
        keywords.add("ObjectType", (byte) 10);
        keywords.add("SliceType", (byte) 10);
        keywords.add("StringType", (byte) 10);
        keywords.add("StringTypes", (byte) 10);
        keywords.add("TracebackType", (byte) 10);
        keywords.add("TupleType", (byte) 10);
        keywords.add("TypeType", (byte) 10);
        keywords.add("UnboundMethodType", (byte) 10);
        keywords.add("UnicodeType", (byte) 10);
        keywords.add("XRangeType", (byte) 10);

        // others ...
        keywords.add("False", (byte) 10);
        // False, None and True, plus the double-underscore names that run to the end of the map,
        // take type 10. The underscore names depend on "_" being a word character in MAIN.
        keywords.add("None", (byte) 10);
        keywords.add("True", (byte) 10);
        keywords.add("__abs__", (byte) 10);
        keywords.add("__add__", (byte) 10);
        keywords.add("__all__", (byte) 10);
        keywords.add("__author__", (byte) 10);
        keywords.add("__bases__", (byte) 10);
        keywords.add("__builtins__", (byte) 10);
        keywords.add("__call__", (byte) 10);
        keywords.add("__class__", (byte) 10);
        keywords.add("__cmp__", (byte) 10);
        keywords.add("__coerce__", (byte) 10);
        keywords.add("__contains__", (byte) 10);
        keywords.add("__debug__", (byte) 10);
        keywords.add("__del__", (byte) 10);
        keywords.add("__delattr__", (byte) 10);
        keywords.add("__delitem__", (byte) 10);
        keywords.add("__delslice__", (byte) 10);
        keywords.add("__dict__", (byte) 10);
        keywords.add("__div__", (byte) 10);
        keywords.add("__divmod__", (byte) 10);
        keywords.add("__doc__", (byte) 10);
        keywords.add("__docformat__", (byte) 10);
        keywords.add("__eq__", (byte) 10);
        keywords.add("__file__", (byte) 10);
        keywords.add("__float__", (byte) 10);
        keywords.add("__floordiv__", (byte) 10);
        keywords.add("__future__", (byte) 10);
        keywords.add("__ge__", (byte) 10);
        keywords.add("__getattr__", (byte) 10);
        keywords.add("__getattribute__", (byte) 10);
        keywords.add("__getitem__", (byte) 10);
        keywords.add("__getslice__", (byte) 10);
        keywords.add("__gt__", (byte) 10);
        keywords.add("__hash__", (byte) 10);
        keywords.add("__hex__", (byte) 10);
        keywords.add("__iadd__", (byte) 10);
        keywords.add("__import__", (byte) 10);
        keywords.add("__imul__", (byte) 10);
        keywords.add("__init__", (byte) 10);
        keywords.add("__int__", (byte) 10);
        keywords.add("__invert__", (byte) 10);
        keywords.add("__iter__", (byte) 10);
        keywords.add("__le__", (byte) 10);
        keywords.add("__len__", (byte) 10);
        keywords.add("__long__", (byte) 10);
        keywords.add("__lshift__", (byte) 10);
        keywords.add("__lt__", (byte) 10);
        keywords.add("__members__", (byte) 10);
        keywords.add("__metaclass__", (byte) 10);
        keywords.add("__mod__", (byte) 10);
        keywords.add("__mro__", (byte) 10);
        keywords.add("__mul__", (byte) 10);
        keywords.add("__name__", (byte) 10);
        keywords.add("__ne__", (byte) 10);
        keywords.add("__neg__", (byte) 10);
        keywords.add("__new__", (byte) 10);
        keywords.add("__nonzero__", (byte) 10);
        keywords.add("__oct__", (byte) 10);
        keywords.add("__or__", (byte) 10);
        keywords.add("__path__", (byte) 10);
        keywords.add("__pos__", (byte) 10);
        keywords.add("__pow__", (byte) 10);
        keywords.add("__radd__", (byte) 10);
        keywords.add("__rdiv__", (byte) 10);
        keywords.add("__rdivmod__", (byte) 10);
        keywords.add("__reduce__", (byte) 10);
        keywords.add("__repr__", (byte) 10);
        keywords.add("__rfloordiv__", (byte) 10);
        keywords.add("__rlshift__", (byte) 10);
        keywords.add("__rmod__", (byte) 10);
        keywords.add("__rmul__", (byte) 10);
        keywords.add("__ror__", (byte) 10);
        keywords.add("__rpow__", (byte) 10);
        keywords.add("__rrshift__", (byte) 10);
        keywords.add("__rsub__", (byte) 10);
        keywords.add("__rtruediv__", (byte) 10);
        keywords.add("__rxor__", (byte) 10);
        keywords.add("__setattr__", (byte) 10);
        keywords.add("__setitem__", (byte) 10);
        keywords.add("__setslice__", (byte) 10);
        keywords.add("__self__", (byte) 10);
        keywords.add("__slots__", (byte) 10);
        keywords.add("__str__", (byte) 10);
        keywords.add("__sub__", (byte) 10);
        keywords.add("__truediv__", (byte) 10);
        keywords.add("__version__", (byte) 10);
        keywords.add("__xor__", (byte) 10);
        // The keyword map is attached only to MAIN. The literal sets have none, so a word such as
        // print inside quotes keeps the string's default type.
        rules.setKeywords(keywords);

        // Add the rules to our list
        ruleSets.add(rules);
        // The literal sets follow MAIN in the list and are the same objects the quote spans in
        // MAIN were built with.
        ruleSets.add(literal1);
        ruleSets.add(literal2);
        return ruleSets;
    }
}
