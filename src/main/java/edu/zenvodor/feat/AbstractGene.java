package edu.zenvodor.feat;

import org.apache.commons.lang3.Validate;

/**
 * Base class for both node genes (FeatNodeGene) and innovation genes (FeatLinkGene)
 */
public abstract class AbstractGene {
    protected int _id = 0;
    private boolean _enabled = true;
    protected int _age = 0;

    public AbstractGene() {
    }

    public AbstractGene(final int id, final boolean enabled, final int age) {
        Validate.isTrue(id >= 0,
                "Innovation ID must be non-negative [" + id + "]");
        Validate.isTrue(age >= 0,
                "Age must be non-negative [" + age + "]");

        _id = id;
        _enabled = enabled;
        _age = age;
    }

    /**
     * Copies ID, enabled flag and age, so the copy compares equal to the source until either one's
     * ID or enabled flag changes.
     */
    public AbstractGene(final AbstractGene otherGene) {
        _id = otherGene._id;
        _enabled = otherGene._enabled;
        _age = otherGene._age;
    }

    /**
     * The ID for the gene. For nodes, this is a unique ID assigned to the node. For links, this is the innovation ID
     * of the gene.
     * @return ID
     */
    public int getID() {
        return _id;
    }

    /**
     * This should only be called by the gene ID manager. Setting after intilization may introduce weirdness.
     * @param id Node ID
     */
    public void setID(int id) {
        _id = id;
    }

    /**
     * The "age" of the gene; these are used to deterine how long it has been around.
     * @return Age of the gene
     */
    public int getAge() {
        return _age;
    }

    /**
     * Increment the age of this gene.
     */
    public void incrementAge() {
        ++_age;
    }

    /**
     * Reset the age of this gene to 0
     */
    public void resetAge() {
        _age = 0;
    }

    /**
     * Return whether this gene is enabled or not.
     * @return If the gene is enabled
     */
    public boolean isEnabled() {
        return _enabled;
    }

    public void setEnabled(boolean enabled) {
        _enabled = enabled;
    }

    /**
     * Disable this link gene's usage during network activation
     */
    public void disable() {
        _enabled = false;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equality = false;

        if(obj instanceof AbstractGene) {
            AbstractGene gene = (AbstractGene)obj;
            // Equality uses only the ID and the enabled flag. Age is ignored, and disabling a gene
            // makes it unequal to an otherwise matching enabled copy.
            equality = (gene._id == _id) && (gene._enabled == _enabled);
        }

        return equality;
    }

    @Override
    public int hashCode(){
        // Hashes on the ID alone, which stays consistent with equals because equal genes share an
        // ID. Changing the ID of a gene already held in a hash set or map leaves it in the wrong
        // bucket.
        return _id;
    }
}
