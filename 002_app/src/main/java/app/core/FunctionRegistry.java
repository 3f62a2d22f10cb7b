/*
 * Maps function names to the factories that build them. A static map is filled lazily the first
 * time initialize runs and then serves lookups by name. register and create both call initialize
 * before touching the map, so callers need no separate setup step. create finds a factory by name
 * and lets it build the expression from the argument list. Duplicate and unknown names cause a
 * throw, and every failure, checked or not, leaves these methods unwrapped through sneakyThrow.
 * getLookup hands out a FunctionLookup that delegates back to create.
 */
package app.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates various types of expressions.
 *
 */
public class FunctionRegistry {

	/** Map contains the registered name / factory pairs. */
	private static Map functions = null;

	/**
	 * Registers all standard functions.
	 */
	public synchronized static void initialize() {
		
		// If we've already been initialized...
		if( functions != null ){
			// The map is assigned before the register calls below, and each of those calls
			// re-enters initialize. This early return stops that re-entry from recursing, and
			// because Java monitors are reentrant the nested synchronized call does not block.
			return;
		}
		
		// Create the map.
		functions = new HashMap();
		
		// Register all functions.
		
		// Flow Control
		
		FunctionRegistry.register(IfFunction.FACTORY);
		// Every factory listed here must report a distinct getName value. A repeat makes register
		// throw, and the registrations after it do not run.
		FunctionRegistry.register(CompareFunction.factory);
		FunctionRegistry.register(EqualityChooseFunction.FACTORY);
		FunctionRegistry.register(AndFunction.FACTORY);
		FunctionRegistry.register(OrFunction.factory);
		
		// Exception Handling
		
		FunctionRegistry.register(ErrorFunction.factory);
		FunctionRegistry.register(DefaultFunction.FACTORY);
		FunctionRegistry.register(Null.FACTORY);
				
		// Logical
		
		FunctionRegistry.register(Not.FACTORY);
		
		// Text
		
		FunctionRegistry.register(UpperCaseFunction.FACTORY);
		FunctionRegistry.register(Lowercase.FACTORY);
		FunctionRegistry.register(TitleCaseFunction.FACTORY);
		FunctionRegistry.register(NormalizeSpace.FACTORY);
		FunctionRegistry.register(SubstringFunction.FACTORY);
		FunctionRegistry.register(SubstringBeforeFunction.FACTORY);
		FunctionRegistry.register(SubstringAfterFunction.FACTORY);
		FunctionRegistry.register(StartsWithFunction.factory);
		FunctionRegistry.register(EndsWithFunction.FACTORY);
		FunctionRegistry.register(CountFunction.factory);
		FunctionRegistry.register(Length.FACTORY);
		FunctionRegistry.register(EscapeUriFunction.factory);
		FunctionRegistry.register(WordsFunction.factory);
		FunctionRegistry.register(JoinFunction.FACTORY);
		FunctionRegistry.register(IndexOfFunction.FACTORY);
		FunctionRegistry.register(SplitFunction.factory);
		FunctionRegistry.register(CharacterToNumericValueFunction.factory);
		FunctionRegistry.register(ReplaceFunction.factory);
		FunctionRegistry.register(MatchesFunction.FACTORY);
		FunctionRegistry.register(CeilingFunction.factory);
		FunctionRegistry.register(ContainsFunction.factory);
		FunctionRegistry.register(DistinctFunction.FACTORY);
		FunctionRegistry.register(SortFunction.factory);
		FunctionRegistry.register(MemberFunction.FACTORY);
		
		// Various
		
		FunctionRegistry.register(ConvertFunction.factory);
		FunctionRegistry.register(BooleanFunction.factory);
		FunctionRegistry.register(StringFunction.FACTORY);
		FunctionRegistry.register(StringFormatFunction.f);
		FunctionRegistry.register(NumberFunction.factory);

		// Comparison
		
		FunctionRegistry.register(EqualsFunction.factory);
		FunctionRegistry.register(NotEquals.FACTORY);
		FunctionRegistry.register(GreaterThanFunction.factory);
		FunctionRegistry.register(GreaterThanOrEqualFunction.FACTORY);
		FunctionRegistry.register(LessThan.FACTORY);
		FunctionRegistry.register(LessThanOrEqual.FACTORY);
		
		// Arithmetic
		
		FunctionRegistry.register(AddFunction.FACTORY);
		FunctionRegistry.register(SubtractFunction.FACTORY);
		FunctionRegistry.register(Multiply.FACTORY);
		FunctionRegistry.register(DivideFunction.FACTORY);
		FunctionRegistry.register(MinFunction.FACTORY);
		FunctionRegistry.register(MaxFunction.FACTORY);
		FunctionRegistry.register(AverageFunction.FACTORY);
		FunctionRegistry.register(RoundFunction.factory);
		FunctionRegistry.register(RoundDownFunction.factory);

		// Date/Time
		
		FunctionRegistry.register(Now.FACTORY);
		FunctionRegistry.register(IsDateFunction.FACTORY);
		FunctionRegistry.register(ToDateFunction.factory);
		FunctionRegistry.register(DateParse.FACTORY);
		FunctionRegistry.register(DateFormatFunction.factory);
		FunctionRegistry.register(ConcatFunction.factory);
		FunctionRegistry.register(MonthFunction.FACTORY);
		FunctionRegistry.register(DayFunction.FACTORY);
		FunctionRegistry.register(WeekdayFunction.factory);
		FunctionRegistry.register(DateToMillis.FACTORY);
		FunctionRegistry.register(NumberToDateFunction.factory);
		FunctionRegistry.register(DateExpressionFunction.factory);
		FunctionRegistry.register(DateToAge.FACTORY);
		
		// XPath
		
		FunctionRegistry.register(XValueFunction.f);
		FunctionRegistry.register(XValuesFunction.f);
		FunctionRegistry.register(XElementFunction.factory);
		FunctionRegistry.register(XElementsFunction.f);
		FunctionRegistry.register(XAttributeFunction.factory);
		FunctionRegistry.register(XAttributesFunction.factory);
		FunctionRegistry.register(XNodeFunction.f);
		FunctionRegistry.register(XNodesFunction.f);
		FunctionRegistry.register(XCountFunction.factory);
		FunctionRegistry.register(XExistsFunction.f);
		
		// Select
		
		FunctionRegistry.register(ArrayFunction.factory);
		FunctionRegistry.register(ContainsWordFunction.factory);
		FunctionRegistry.register(DateDiffFunction.factory);
		FunctionRegistry.register(ContainsAnyWordsFunction.factory);
		FunctionRegistry.register(PowFunction.factory);
		FunctionRegistry.register(SqrtFunction.factory);
		FunctionRegistry.register(AbsFunction.factory);
		FunctionRegistry.register(AllFunction.FACTORY);
		FunctionRegistry.register(AnyFunction.FACTORY);
		FunctionRegistry.register(FilterFunction.factory);
		FunctionRegistry.register(StringDistanceFunction.FACTORY);
		FunctionRegistry.register(DataSizeFormatFunction.factory);
		FunctionRegistry.register(DataSizeParseFunction.factory);
		FunctionRegistry.register(StoreAvailableFunction.FACTORY);
		FunctionRegistry.register(VariableExistsFunction.FACTORY);
		FunctionRegistry.register(VariableGetFunction.FACTORY);
		FunctionRegistry.register(VariableSetFunction.FACTORY);
		FunctionRegistry.register(VariableTypeFunction.FACTORY);
		
		// Misc
		
		FunctionRegistry.register(ExtensionFunction.factory);
	}
	
	/**
	 * Adds the given function factory into the function list using the name given by
	 * FunctionFactory.getName( ).
	 */
	public static void register(FunctionFactory factory) {
		
		try {
			// Calling initialize first means that registering an extra function still leaves all
			// built-in functions registered ahead of it. When initialize itself is the caller,
			// this call returns at once.
			initialize();
			
			String name = factory.getName();
			
			// Names are unique: a second factory under an existing name fails instead of replacing
			// the first. For example, another factory named "abs" registered after the built-ins
			// throws.
			if(functions.containsKey(name)) {
				throw new Exception("Function " + name + " has already been declared");
			}
			
			functions.put(name, factory);
		} catch(Throwable t) {
			// sneakyThrow rethrows the original throwable unchanged, so callers receive the plain
			// Exception from above even though this method declares no checked exceptions.
			throw sneakyThrow(t);
		}
	}

	/**
	 * Creates an expression from the name and arguments. If there is no function with the
	 * given name or the wrong number of arguments are specified (for instance), an
	 * exception is thrown.
	 */
	public static Expression create(String name, List args) {

		try {
			initialize();
			
			// Lookup uses exact HashMap key equality, so case matters: "ABS" does not find the
			// "abs" factory.
			FunctionFactory factory = (FunctionFactory) functions.get(name);

			if(factory == null) {
				// An unknown name surfaces as a plain Exception with this message, rethrown
				// unchecked below.
				throw new Exception("No such function: " + name);
			}

			/* Exceptions will be thrown, if the wrong number of arguments are provided. */
			Expression ex = factory.create(args);

			return ex;
		} catch(Throwable t) {
			// Argument-count failures thrown by the factory also pass through here unwrapped.
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * Return a function lookup interface.
	 */
	public static FunctionLookup getLookup() {
		// A new lookup object is returned on each call. It holds no state and forwards every
		// request to create.
		return new RegistryFunctionLookup();
	}
	
	/** Rethrows the given throwable without declaring checked exceptions. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// The cast to the type parameter is unchecked and erased at run time, so the original
		// throwable is thrown as it is while the compiler treats it as unchecked. The
		// RuntimeException return type lets callers write throw sneakyThrow(t).
		throw (T) t;
	}
}
