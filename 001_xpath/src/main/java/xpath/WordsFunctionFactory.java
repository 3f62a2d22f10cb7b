package xpath;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class WordsFunctionFactory implements NamedFunctionFactory{

	@Override
	public ArcFunction create(List arguments) throws InvalidNumberOfArguments{
		return new WordsFunction(arguments);
	}

	@Override
	public String getName(){
		return "words";
	}
}
