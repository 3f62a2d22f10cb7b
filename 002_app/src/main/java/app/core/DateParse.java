/*
 * Evaluates a date-parse function. A Date argument passes through unchanged, and a lone value goes
 * to DateParser. Extra arguments are SimpleDateFormat patterns, tried after a built-in default.
 * Every failure, checked or not, leaves evaluate through rethrow.
 */
package app.core;

import arc.function.NamedFunction;
import arc.function.NamedFunction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Parse date
 */
public class DateParse extends NamedFunction {

    /**
     * Function factory
     */
    public static final FunctionFactory FACTORY = new DateParseFactory();

    public DateParse(List args) throws
    NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, args);
        // The first argument is the value to parse and any further arguments are patterns, so at
        // least one argument is required.
        checkNumberOfArguments(1, Integer.MAX_VALUE);
    }

    @Override
    public Object evaluate(){
        try {
            Object arg1 = argument(0);
            if (arg1 == null) {
                return null;
            }
            if (arg1 instanceof Date) {
                return arg1;
            }
            // With no patterns supplied, parsing is left entirely to DateParser.
            if(numberOfArguments() == 1){
                return DateParser.parse(arg1.toString());
            }

            List<String> formats = new ArrayList();

            // first add the default
            formats.add("dd-MMM-yyyy HH:mm:ss");
            // Patterns keep their argument order and duplicates are dropped, so passing the
            // default pattern again changes nothing.
            for(int i=1; i<numberOfArguments(); i++){
                if(!formats.contains(argument(i).toString())){
                    formats.add(argument(i).toString());
                }
            }
            Date d = null;
            for(String fmt : formats){
                SimpleDateFormat sdf = new SimpleDateFormat(fmt);
                // Lenient parsing rolls out-of-range fields over, so "32-Jan-2021 00:00:00"
                // becomes 1 February under the default pattern.
                sdf.setLenient(true);
                // A pattern that fails is skipped silently and the next one is tried; the first
                // success wins.
                try{
                    d = sdf.parse(arg1.toString());
                    if(d != null){
                        break;
                    }
                } catch (Throwable ignore) {
                }
            }
            if(d != null){
                return d;
            } else{
                throw new Exception("Unable to parse date '" + arg1.toString() + "'");
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets the call site infer T as RuntimeException, so checked exceptions
        // escape without a throws clause.
        throw (T) thrown;
    }
}
