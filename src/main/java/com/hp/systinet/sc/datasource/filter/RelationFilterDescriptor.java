/*
 * Describes a filter over relations that is identified by name, owner, taxonomy and relation, and
 * that also carries an optional target SDM name and a mutable set of use types. Equality and
 * hashing use only the four identifying fields, so descriptors that differ only in target or use
 * types count as the same filter. setName can split a dotted name into owner and name, and clone
 * gives the copy its own use-type set.
 */
package com.hp.systinet.sc.datasource.filter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Descriptor for filter over relations.
 */
public class RelationFilterDescriptor implements FilterDescriptor
{
  private String name;
  private String owner;
  private String taxonomy;
  private String relation;
  private String targetSdmName;

  /**
   * Mutable, and handed to callers directly by getUseTypes; duplicates collapse because it is a
   * set. Ignored by equals and hashCode.
   */
  private Set<String> useTypes = new HashSet<String>();
  
  public String getType()
  {
    return TYPE;
  }

  public static final String TYPE = "relation";


    public static final String USETYPE_EMPTY = "EMPTY";

  
  public RelationFilterDescriptor()
  {
  }

  /**
   * Leaves relation and targetSdmName null and useTypes empty.
   */
  public RelationFilterDescriptor(String name, String owner, String taxonomy)
  {
    this.name = name;
    this.owner = owner;
    this.taxonomy = taxonomy;
  }
  
  public RelationFilterDescriptor(String name, String owner, String taxonomy, String relation, String targetSdmName)
  {
    this(name, owner, taxonomy);
    this.relation = relation;
    this.targetSdmName = targetSdmName;
  }

  @Override
  public boolean equals(Object obj)
  {
    boolean equals = false;
    if (obj instanceof RelationFilterDescriptor)
    {
      RelationFilterDescriptor relObj = (RelationFilterDescriptor) obj;
      equals = true;
      // Name is compared null-safely. Each later check can only turn the result from true to
      // false, so it stays true only when name, relation, owner and taxonomy all match, each pair
      // being both null or equal.
      equals = equals && (this.getName() == null ? relObj.getName() == null : this.getName().equals(relObj.getName()));
      
      if (this.getRelation() != null)
      {
        equals = equals && this.getRelation().equals(relObj.getRelation());
      }
      else if (relObj.getRelation() != null)
      {
        equals = false;
      }
      
      if (this.getOwner() != null)
      {
        equals = equals && this.getOwner().equals(relObj.getOwner());
      }
      else if (relObj.getOwner() != null)
      {
        equals = false;
      }
      
      if (this.getTaxonomy() != null)
      {
        equals = equals && this.getTaxonomy().equals(relObj.getTaxonomy());
      }
      else if (relObj.getTaxonomy() != null)
      {
        equals = false;
      }
    }
    
    return equals;
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    // Hashes the same four fields that equals compares, so equal descriptors get equal hashes;
    // targetSdmName and useTypes stay out to keep that contract.
    result = prime * result + ((this.getName() == null) ? 0 : this.getName().hashCode());
    result = prime * result + ((this.getRelation() == null) ? 0 : this.getRelation().hashCode());
    result = prime * result + ((this.getOwner() == null) ? 0 : this.getOwner().hashCode());
    result = prime * result + ((this.getTaxonomy() == null) ? 0 : this.getTaxonomy().hashCode());
    return result;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    // Splits at the first dot: "a.b.c" sets owner to "a" and name to "b.c". A name without a dot
    // leaves owner unchanged. The name must not be null, since contains is called on it.
    if (name.contains("."))
    {
      this.owner = name.substring(0, name.indexOf("."));
      this.name = name.substring(name.indexOf(".") + 1);
    }
    else
    {
      this.name = name;
    }
  }

  public String getOwner()
  {
    return owner;
  }

  public void setOwner(String owner)
  {
    this.owner = owner;
  }

  public String getTaxonomy()
  {
    return taxonomy;
  }

  public void setTaxonomy(String taxonomy)
  {
    this.taxonomy = taxonomy;
  }

  public String getRelation()
  {
    return relation;
  }

  public void setRelation(String relation)
  {
    this.relation = relation;
  }
  
  public String getTargetSdmName()
  {
    return targetSdmName;
  }

  public void setTargetSdmName(String targetSdmName)
  {
    this.targetSdmName = targetSdmName;
  }

 @Override
 public Object clone() throws CloneNotSupportedException
  {
    RelationFilterDescriptor cloned = (RelationFilterDescriptor) super.clone();
    // super.clone copies field references, so the set is copied here; otherwise adding or removing
    // a use type on the clone would change this instance too. The String fields are immutable and
    // may be shared.
    cloned.useTypes = new HashSet<String>(useTypes);
    return cloned;
  }
  
  @Override
  public String toString()
  {
    // Gives relation:o:n for owner o and name n; a null owner prints as null.
    return TYPE + ":" + owner + ":" + name;
  }
  
  
  

  public Set<String> getUseTypes()
  {
    return useTypes;
  }

  /**
   * Add the use type to the filter
   * @param useType
   */
  public void addUseType(String useType)
  {
    useTypes.add(useType);
  }

  /**
   * Remove the use type from the filter 
   * @param useType
   */
  public void removeUseType(String useType)
  {
    useTypes.remove(useType);
  }
  
  
  /**
   * Adds the use types given as a semicolon-separated list.
   * 
   * @param useTypes
   */
  public void setUseTypes(String useTypes)
  {
    // Adds to the existing set rather than replacing it: "A;B" adds A and B. A null argument
    // throws from split.
    this.useTypes.addAll(Arrays.asList(useTypes.split(";")));
  }

  public String getDescription()
  {
    return null;
  }

  public String getLabel()
  {
    return name;
  }
}
