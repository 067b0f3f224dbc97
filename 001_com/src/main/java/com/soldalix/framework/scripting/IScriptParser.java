/*
 * Declares a parser that is bound to an IScriptDelegate through init, runs lex, syntax and
 * semantics steps, and collects ParserMessage results filterable by severity.
 */
package com.soldalix.framework.scripting;

import java.util.List;

public interface IScriptParser {
    void init(IScriptDelegate delegate);

    void lex();

    void syntax();

    void semantics();

    List<ParserMessage> getMessages();

    List<ParserMessage> getMessages(ParserMessage.Severity severity);

    boolean hasErrors();
    boolean hasWarnings();
    boolean hasInfos();
}
