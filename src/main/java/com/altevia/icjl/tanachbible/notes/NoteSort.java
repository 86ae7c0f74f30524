/*
 * ORDER BY clauses for note listings. TANACH groups notes by verse location and puts the newest
 * first within each verse.
 */
package com.altevia.icjl.tanachbible.notes;

public enum NoteSort {
	TANACH {
		@Override
		public String getOrderBy() { return "location,created DESC"; }
	},
	CREATION_DATE {
		@Override
		public String getOrderBy() { return "created DESC"; }
	},
	MODIFICATION_DATE {
		@Override
		public String getOrderBy() { return "updated DESC"; }
	};

	public abstract String getOrderBy();
}
