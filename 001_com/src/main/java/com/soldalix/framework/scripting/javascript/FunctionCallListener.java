/*
 * Builds a trace of script function calls from property-change events named "FunctionCall", where
 * the new value is the function name and the old value the line. Back-to-back events for the same
 * script, function and line merge into one entry with a count. Any other event closes the previous
 * entry's timing and pushes a new one, up to maxStack entries. normalize finishes the trace: it
 * times the last entry, flags slow entries as odd and can resolve locations through ranges.
 * getCallStackElements renders the trace as pipe-separated strings, and getLastCall describes the
 * latest call, with any error location taking precedence.
 */
package com.soldalix.framework.scripting.javascript;

import com.soldalix.framework.pal.workflow.Range;
import com.soldalix.framework.pal.workflow.WorkflowContext;
import com.soldalix.framework.pal.workflow.WorkflowThread;
import com.soldalix.framework.util.GenericNameValue;
import com.soldalix.framework.util.NumberUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.ScriptRuntime;

public class FunctionCallListener implements PropertyChangeListener {
    
    /**
     * Once a "run" call has been seen, later "run" events are ignored entirely, so re-entering run
     * adds no entries.
     */
    private boolean	runReported = false;	
    
    private String currentScriptName;
    private String currentFunctionName;
    private int currentLine;	
    private List<String> elements;
    private Stack<FunctionCall> callStack = new Stack<>();
    private Map<String,Range> ranges;
    private long start = System.currentTimeMillis();
    /**
     * Default cap on recorded entries; the constructor raises it to 5000 when monitoring is
     * enabled.
     */
    private int maxStack = 100;
    /**
     * Number of new calls that were not pushed because the stack was already at maxStack.
     */
    private int skips;
    /**
     * Most recent distinct call, kept even when it was not pushed because the stack was full.
     */
    private FunctionCall finalCall;
    private FunctionCall errorLocation;
    
    public FunctionCallListener( boolean monitorEnabled ) {
        if( monitorEnabled )
            maxStack = 5000;
    }
    
    public void setRanges( Map<String,Range> ranges ) {
        this.ranges = ranges;
    }
    
    /**
     * Normalizes the other listener with update so its entries are resolved through its own
     * ranges, then appends them. It locks every entry in this stack, including earlier ones, so
     * rendering prints their stored workflow and line unchanged.
     */
    public void consume( FunctionCallListener listener ) {
        listener.normalize( true );
        this.callStack.addAll( listener.callStack );
        for( FunctionCall call : this.callStack ) {
            call.locked = true;
        }
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    	
    	String propertyName = evt.getPropertyName();
    	if( propertyName != null && propertyName.equals("FunctionCall") ) {
            String name = (String) evt.getNewValue();
            if( name != null ) {
		
                if( !runReported || !name.equals("run") ) {
                    currentFunctionName = name;
                    int line;
                    try {
                        line = Integer.parseInt(evt.getOldValue().toString());
                    } catch( NumberFormatException e ) {
                        line = 0;
                    }
                    
                    FunctionCall lastCall = callStack.isEmpty() ? null : callStack.peek();                    
                    if( lastCall != null && ( currentScriptName == null ? lastCall.workflow == null : currentScriptName.equals( lastCall.workflow ) ) && name.equals(lastCall.function) && line == lastCall.line ) {
                        lastCall.count++;
                    } else {
                        currentLine = line;
                        FunctionCall call = new FunctionCall();
                        call.workflow = currentScriptName;
                        call.function = name;
                        call.line = line;
                        call.count = 1;
                        
                        if( lastCall != null ) {
                            // Closes the previous entry: its time is the milliseconds since it
                            // became current, and start is then reset for the new call.
                            lastCall.time = System.currentTimeMillis() - start;
                        }
                        
                        start = System.currentTimeMillis();
                        finalCall = call;
                        // At the cap the call still becomes finalCall, which normalize uses to
                        // mark the truncation.
                        if( callStack.size() < maxStack )
                            callStack.push( call );
                        else
                            skips++;
                    }

                    if( name.equals("run") )
                            runReported = true;
                }
            }
    	}
    }

    /**
     * The list is built once and cached, so calls recorded after the first invocation never show
     * up. Each element reads fun|mark|seconds|function|workflow|line|count. For example, 1234 ms
     * becomes 1.234 seconds.
     */
    public List<String> getCallStackElements() {
        if( elements != null ) {
            return elements;
        }
        normalize( false );
        elements = new ArrayList<>();
        if( null != ranges && ranges.size() > 0 ) {
            for( FunctionCall call : callStack ) {
                StringBuilder b = new StringBuilder();
                b.append( "fun|");
                // An odd entry gets * in the mark field; otherwise the field is empty.
                if( call.odd ) {
                    b.append("*|");
                } else {
                    b.append("|");
                }
                b.append( NumberUtil.formatNumber( call.time / 1000.0, 3 ) ).append("|");
                b.append( call.function ).append("|");
                if( call.locked ) {
                    b.append( call.workflow ).append("|");
                    b.append( call.line ).append("|");
                } else {
                    // Unlocked entries still hold raw script positions, so they are mapped through
                    // ranges. Locked entries were already mapped by consume.
                    GenericNameValue<String,Integer> location = WorkflowRunner.getLocation( call.workflow, call.line, ranges );
                    b.append( location.getName() ).append("|");
                    b.append( location.getValue() ).append("|");
                }
                // Counts below 2 are printed as 1.
                if( call.count > 1 )
                    b.append( call.count );
                else
                    b.append("1");
                elements.add( b.toString() );
            }
        } else {
            for( FunctionCall call : callStack ) {
                StringBuilder b = new StringBuilder();
                b.append( "fun|");
                if( call.odd ) {
                    b.append("*|");
                } else {
                    b.append("|");
                }
                b.append( NumberUtil.formatNumber( call.time / 1000.0, 3 ) ).append("|");
                b.append( call.function ).append("|");
                if( call.locked ) {
                    b.append( call.workflow ).append("|");
                } else {
                    // Without ranges, every unlocked entry is labelled with the current script
                    // name, not with the name stored on the entry.
                    b.append( currentScriptName ).append("|");
                }
                b.append( call.line ).append("|");
                if( call.count > 1 )
                    b.append( call.count );
                else
                    b.append("1");
                elements.add( b.toString() );
            }
        }
        
        return elements;
    }
    
    public String getLastCalledFunction() {
        if( finalCall != null )
            return finalCall.function;
        
        return null;
    }
    
    public void setErrorLocation(String workflow, int line, String function) {
        // A location with no workflow, no positive line and no function is ignored, keeping any
        // earlier one.
        if( workflow == null && line <= 0 && function == null )
            return;
        
        errorLocation = new FunctionCall();
        errorLocation.workflow = workflow;
        errorLocation.line = line;
        errorLocation.function = function;
    }
    
    public FunctionCall getLastCall() {
        FunctionCall call;
        if( finalCall == null ) {
            call = buildCurrentCall();
        } else {
            // Works on a copy so that locate does not rewrite the recorded entry.
            call = new FunctionCall();
            call.count = finalCall.count;
            call.function = finalCall.function;
            call.workflow = finalCall.workflow;
            call.line = finalCall.line;
            locate( call );
        }
        if( this.errorLocation != null ) {
            // The error's function overrides the call's. Its workflow and line apply only together
            // and only when the line is positive, and are then mapped again through ranges.
            if( errorLocation.function != null ) {
                call.function = errorLocation.function;
            }
            if( errorLocation.workflow != null && errorLocation.line > 0 ) {
                call.workflow = errorLocation.workflow;
                call.line = errorLocation.line;
                locate( call );
            }
        }
        return call;
    }
    
    private void locate( FunctionCall call ) {
        // Without ranges, the call keeps its raw workflow and line.
        if( ranges != null && !ranges.isEmpty() ) {
            GenericNameValue<String,Integer> location = WorkflowRunner.getLocation( call.workflow, call.line, ranges );
            call.workflow = location.getName();
            call.line = location.getValue();
        }
    }
    
    private FunctionCall buildCurrentCall() {
        FunctionCall call = new FunctionCall();
        call.function = this.currentFunctionName;
        call.workflow = this.currentScriptName;
        call.line = this.currentLine;
        // While a Rhino context is active, an Error is built only to read its source name and
        // line, which give the position currently executing. Any failure is swallowed, leaving the
        // values tracked from events.
        if( Context.getCurrentContext() != null ) {
            try {
                EcmaError position = ScriptRuntime.constructError( "Error", ""  );
                if( position.sourceName() != null ) {
                    GenericNameValue<String,Integer> location;
                    if( ranges != null && !ranges.isEmpty() )
                        location = WorkflowRunner.getLocation( position.sourceName(), position.lineNumber(), ranges );
                    else
                        location = WorkflowRunner.getLocation( position.sourceName(), position.lineNumber() );
                    call.workflow = location.getName();
                    call.line = location.getValue();
                }
            } catch( Throwable e ){
            }
        }
        if( call.workflow == null ) {
            // Last fallback for the script name is the workflow bound to the current thread.
            WorkflowContext ctx = WorkflowThread.get();
            if( ctx != null )
                call.workflow = ctx.getWorkflowName();
        }
        return call;
    }
    
    private void normalize( boolean update ) {
        if( !callStack.isEmpty() ) {
            // The trace was cut off at the cap, so finalCall is appended with a note on its
            // function name. Example: with maxStack 100 and 3 skips it reads " [...final call:
            // 100, skipped 3]". After the push the size exceeds maxStack, so a second normalize
            // does not append again.
            if( callStack.size() == maxStack ) {  // interruption from maxStack limit
                String msg = skips == 0 ? ( " [final call: " + maxStack + "]" )
                            : ( " [...final call: " + maxStack + ", skipped " + skips + "]" );
                finalCall.function += msg;
                callStack.push( finalCall );                
            }
            FunctionCall call = callStack.peek();
            // The top entry was never closed by a later call, so it is timed up to now.
            if( call.time == 0 )
                call.time = System.currentTimeMillis() - start;
            // The average counts only entries with a positive time and uses integer division.
            // Example: times 10, 20 and 40 ms average to 23, giving a threshold of 34.5, so only
            // the 40 ms entry is marked odd.
            int count = 0;
            long time = 0;
            for( FunctionCall item : callStack ) {
                if( item.time > 0 ) {
                    time+= item.time;
                    count++;
                }
                // In update mode, each entry's workflow and line are replaced in place with the
                // location resolved through ranges.
                if( update && null != ranges && ranges.size() > 0 ) {
                    GenericNameValue<String,Integer> location = WorkflowRunner.getLocation( item.workflow, item.line, ranges );
                    item.workflow = location.getName();
                    item.line = location.getValue();
                }
            }
            
            if( time > 0 && count > 0 ) {
                double average = time / count;
                for( FunctionCall item : callStack ) {
                    if( item.time > 1.5 * average ) {
                        item.odd = true;
                    }
                }
            }
        }
    }
    
    public void setCurrentScriptName(String currentScriptName) {
        this.currentScriptName = currentScriptName;
    }
    
    public String getCurrentFunctionName() {
        return currentFunctionName;
    }

    public String getCurrentScriptName() {
        return currentScriptName;
    }
    
    public int getCurrentLine() {
        return currentLine;
    }    
    
    /**
     * One trace entry. time is in milliseconds, count is the number of back-to-back repeats, odd
     * is set by normalize, and locked marks entries whose location was already resolved.
     */
    public static class FunctionCall {
        public String workflow;
        public String function;
        public int line;
        public int count;
        public long time;
        public boolean odd;
        public boolean locked;
    }
}
