package xpath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An initial abstraction for converting an input collection into an output
 * collection using a {@link Mapper}.  An example for this type of behavior
 * would be a simple map function that can receive a collection of objects
 * and apply a lambda expression to each object along the way.
 */
public class CollectionMapper {

  /**
   * Input a collection and return a list of items.
   *
   * @param input The input collection
   * @return The list of items
   */
  public static List map(Collection input, Mapper mapper) {
    return mapToList(input, mapper);
  }

  /**
   * Input a collection and return a list of items.
   *
   * @param input The input collection
   * @return The list of items, or null if the input is null or empty
   */
  public static List mapToList(Collection input, Mapper mapper) {

    if (CollectionUtils.isNullOrEmpty(input)) {
      return null;
    }

    ArrayList result = new ArrayList(input.size());
    mapInto(input, mapper, result);
    return result;
  }

  /**
   * Input a collection and a mapper and insert the non-null mapped values
   * into a given result.
   *
   * @param input   The input collection
   * @param result  The result collection
   */
  public static void mapInto(Collection input, Mapper mapper,
                             Collection result) {

    for (Object o : input) {
      Object val = mapper.apply(o);
      if (val != null)
        result.add(val);
    }
  }
}
