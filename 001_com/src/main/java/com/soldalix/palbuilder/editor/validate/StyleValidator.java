/*
 * Screens CSS text line by line for forbidden constructs and records each hit as a fatal
 * ValidationResult. validate splits the input on newlines, lowercases each line and runs the
 * checks in a fixed order; the first check that matches on a line adds its error and skips that
 * line's remaining checks. The two-argument constructor validates at once under group "styles" in
 * stylesheet mode. The name-only constructor leaves validate to the caller, and errors from
 * repeated calls build up until reset clears them.
 */
package com.soldalix.palbuilder.editor.validate;

import com.veldalor.ValidationResult;
import com.soldalix.framework.util.StringUtil;
import com.soldalix.palbuilder.editor.ICodeParser;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class StyleValidator implements ICodeParser
{
    private List<ValidationResult> errors = new ArrayList<ValidationResult>();
    private String name;

    public StyleValidator(String style, String name)
    {
        this.name = name;
        validate(style, "styles", false);
    }

    public StyleValidator(String name)
    {
        this.name = name;
    }

    public void reset()
    {
        errors.clear();
    }

    public void validate(String style, String group, boolean attribute)
    {
        int lineNum = 1;
        // Newlines are returned as tokens so they can be counted; a '\r' before a newline stays
        // part of the line's text.
        StringTokenizer tokenizer = new StringTokenizer(style, "\n", true);
        while(tokenizer.hasMoreTokens())
        {
            // Lowercasing makes the checks case-insensitive, which is why "cp-brandingframe"
            // matches cp-brandingFrame.
            String token = tokenizer.nextToken().toLowerCase();
            if(token.equals("\n"))
            {
                lineNum++;
                continue;
            }
            if(token.contains("expression("))
            {
                errors.add(new ValidationResult(group, name, ValidationResult.fatalCode, "Expression command not allowed in style.", lineNum));
                continue;
            }
            if(token.contains("iframe"))
            {
                errors.add(new ValidationResult(group, name, ValidationResult.fatalCode, "iframe not allowed in style.", lineNum));
                continue;
            }
            if(token.contains("cp-brandingframe"))
            {
                errors.add(new ValidationResult(group, name, ValidationResult.fatalCode, "cp-brandingFrame not allowed in style.", lineNum));
                continue;
            }
            // Only a ':' between "url" and the first ')' raises an error here, and it is reported
            // with line 0. Other lines with a url go on to the script and attribute checks.
            // Example: url(img/a.png) passes.
            if (token.indexOf("url") != -1)
            {
                // verify image has valid chars. chop off everything after close paran because that signals the end of the url
                int n = token.indexOf("url");
                String check = token.substring(n);
                int end = check.indexOf(")");
                if (end == -1) end = check.length();
                String locate = check.substring(0, end);

                if(locate.indexOf(":") != -1 )
                {
                    if(locate.contains(":") || locate.contains("&") || locate.contains("?"))
                    {
                        String message = token+" contains one or more illegal characters.";
                        if(token.indexOf("http")!= -1)
                        {
                            message = StringUtil.getMessage(message, "All images must be in the Pal. No remote images allowed.");
                        }
                        errors.add(new ValidationResult(group, name, ValidationResult.fatalCode, message, 0));
                        continue;
                    }
                }
            }
            if(token.indexOf("script:") != -1)
            {
                errors.add(new ValidationResult(group, name, ValidationResult.fatalCode, "Script not allowed in style.", lineNum));
                continue;
            }
            // Attribute mode also rejects '*' and '&'; '*' is checked first, so a line holding
            // both reports only '*'.
            if(attribute)
            {
                boolean save = true;
                String message = null;
                if(token.contains("*"))
                {
                    message = "* not allowed in style attribute";
                    save=false;
                }
                else if(token.contains("&"))
                {
                    message = "& not allowed in style attribute";
                    save = false;
                }
                if( !save)
                {
                    errors.add(new ValidationResult(group, name, ValidationResult.fatalCode, message, lineNum));
                }
            }
        }
    }

    public List<ValidationResult> getErrors()
    {
        return errors;
    }
}
