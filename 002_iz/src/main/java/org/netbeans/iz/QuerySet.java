/*
 * Runs each added query in the order it was added and merges their ids into one list with no
 * duplicates, keeping the order in which each id first appears. An IOException from any query ends
 * the run. The name and the parameter map are only stored and returned.
 */
package org.netbeans.iz;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Set of queries for executing a common task as if it were a single one.
 *
 */
public class QuerySet {

	private Vector querySet;

	private Hashtable params = new Hashtable();

	private String name;

	public QuerySet() {
		querySet = new Vector();
	}

	public void addQuery(Query query) {
		querySet.add(query);
	}

	public List execute() throws IOException {
		List product = new ArrayList();
		Enumeration en = querySet.elements();
		while (en.hasMoreElements()) {
			List lst = ((Query) en.nextElement()).execute();
			ListIterator it = lst.listIterator();
			while (it.hasNext()) {
				Object elem = it.next();
				// Integer compares by value, so an id returned by several queries is kept once.
				if (!product.contains(elem)) {
					product.add(elem);
				}
			}
		}
		return product;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** generic parameter interface */
	public void setParam(String name, String value) {
		params.put(name, value);
	}

	public String getParam(String name) {
		return (String) params.get(name);
	}

	public Enumeration getParamNames() {
		return params.keys();
	}

}
