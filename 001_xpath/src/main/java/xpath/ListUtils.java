package xpath;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>List utilities</p>
 */
public class ListUtils
{
    /**
     * <p>Collects the non-null elements of the array into a new list</p>
     *
     * @param objects To add. Null or empty arrays can be passed
     *
     * @return List containing only the array's non-null elements, null if the argument
     * array is null
     */
    public static List asNonNullList (Object ... objects)
    {
        if (objects == null)
            return null;

        List nonNull = new ArrayList (objects.length);

        for (Object object : objects)
        {
            if (object != null)
              nonNull.add (object);
        }

        return nonNull;
    }

    /**
     * <p>Are these lists of the same size (not content)</p>
     *
     * @param list To test. Can be null.
     * @param list2 To test
     *
     * @return {@code true} &rarr; Lists are the same length, else {@code false}
     */
    public static boolean sameSize (List list, List list2)
    {
        if (list == null)
        {
            if (list2 == null)
                return true;
            else
                return false;
        }

        if (list2 == null)
            return false;

        if (list.size () != list2.size ())
            return false;

        return true;
    }

    /**
     * <p>Tests if two lists of identical content</p>
     *
     * @param list To test. Can be null
     * @param list2 To test
     * @return {@code true} &rarr; Same content, else {@code false}
     */
    public static boolean equalLists (List list, List list2)
    {
        if (list == null)
        {
            if (list2 == null)
                return true;
            else
                return false;
        }

        if (list2 == null)
            return false;

        if (! sameSize (list, list2))
            return false;

        for (int i = 0; i < list.size (); i++)
        {
            if (! list.get (i).equals (list2.get (i)))
                return false;
        }

        return true;
    }

    /**
     * <p>Appends a non-null component to list</p>
     *
     * @param list To which to append component. Can be null
     * @param component To add, if non-null
     *
     * @return {@code list} with the non-null {@code component} added to the end, no-op
     * if {@code component} argument is null
     */
    public static List appendNonNull (List list, Object component)
    {
        if (component == null)
            return list;
        if (list == null)
            list = new ArrayList ();
        list.add (component);
        return list;
    }

    /**
     * <p>Concatenates two lists into a third. If either argument is null, the method
     * returns the other</p>
     *
     * @param list To which to append
     * @param list2 Contents to append
     *
     * @return List which is a concatenation of {@code list} and {@code list2}
     */
    public static List concat (List list, List list2)
    {
        if (list == null)
            return list2;
        else if (list2 == null)
            return list;

        List result = new ArrayList (list);
        result.addAll (list2);

        return result;
    }

    /**
     * <p>
     *     Is this list null or empty?
     * </p>
     *
     * @param list To test. Can be null
     *
     * @return
     * {@code true} &rarr; Yes,
     * {@code false} otherwise
     */
    public static boolean isNullOrEmpty (List list)
    {
        if (list == null)
            return true;

        return list.isEmpty ();
    }

    public static boolean isNotEmpty (List list)
    {
         if (list == null)
            return false;

        if (list.isEmpty ())
            return false;

        return true;
    }

    /**
     * <p>
     *     Null-safe size of list method
     * </p>
     *
     * @param list To size. Can be null
     *
     * @return
     * 0 if {@code list} is null, else {@code list.size ()}
     */
    public static int size (List list)
    {
       if (list == null)
            return 0;

       return list.size ();
    }
}
