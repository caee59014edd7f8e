package com.nd.netprotocol;

/**
 * Base of every data item type; each subclass reports its own fixed form style.
 */
public abstract class FormEntity$StyleForm extends Args {
    private static final long serialVersionUID = 1L;
    public String id;

    FormEntity$StyleForm() {}

    public abstract NdDataConst$FormStyle getFormStyle();
    /**
     * Items with no link return null here; subclasses override it with the field that acts as
     * their link.
     */
    public String getMotionUrl() {
        return null;
    };

    /**
     * Equality compares toString output, so fields left out of a subclass's text do not count.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o == this) {
            return true;
        }

        if (o instanceof FormEntity$StyleForm) {
            return ((FormEntity$StyleForm) o).toString().equals(this.toString());
        }

        return false;
    }
}
