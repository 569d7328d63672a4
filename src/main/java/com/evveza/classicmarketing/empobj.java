/*
 * Immutable pair of a document number and a name, both fixed by the constructor.
 */
package com.evveza.classicmarketing;

public class empobj {
    private String DocNo;
    private String Name;

    public empobj(String docNo, String name) {
        DocNo = docNo;
        Name = name;
    }

    public String getDocNo() {
        return DocNo;
    }

    public String getName() {
        return Name;
    }
}
