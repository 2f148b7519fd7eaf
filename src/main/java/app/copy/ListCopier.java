/*
 * Copies each element from an ElementSource's iterator, in order, into a new ArrayList and returns
 * it passed through ListWrappers.wrap.
 */
package app.copy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import common.ListWrappers;

public final class ListCopier extends CopyBase {
  public static final List copyToList(ElementSource elementSource) {
    List list = new ArrayList();

    // An empty source still returns a wrapped, empty list.
    for (Iterator iterator = elementSource.iterator(); iterator.hasNext();) {
      Object element = iterator.next();

      list.add(element);
    }

    return ListWrappers.wrap(list);
  }
}
