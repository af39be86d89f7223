/*
 * A plain list of any objects, used as MRGS's list type.
 */
package ru.pelraro.mrgservice;

import java.util.ArrayList;

public class MRGSList extends ArrayList<Object> {
	private static final long serialVersionUID = 1L;
}
