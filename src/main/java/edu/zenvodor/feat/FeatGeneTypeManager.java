package edu.zenvodor.feat;

import edu.zenvodor.fuzzy.antecedent.AndCompositeAntecedent;
import edu.zenvodor.fuzzy.antecedent.OrCompositeAntecedent;
import edu.zenvodor.fuzzy.consequent.AndCompositeConsequent;
import edu.zenvodor.fuzzy.hedge.NotHedgeLinguisticValue;
import edu.zenvodor.fuzzy.hedge.SomewhatHedgeLinguisticValue;
import edu.zenvodor.fuzzy.hedge.VeryHedgeLinguisticValue;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Singleton created during class initialisation. All tables are filled once in the constructor,
 * and nothing in this class changes them afterwards. Node types follow a one-way order: antecedent
 * types may feed consequent types but never the reverse, nothing links into an input antecedent,
 * and nothing links out of an output consequent.
 */
public class FeatGeneTypeManager {

    private static final Logger _LOG = LogManager.getLogger(FeatGeneTypeManager.class.getName());

    /** The singleton instance of this manager */
    private static final FeatGeneTypeManager _INSTANCE = new FeatGeneTypeManager();



    /** Given the type of the from node, return the link type for the to node  */
    private EnumMap<FeatNodeGeneType, EnumMap< FeatNodeGeneType, FeatLinkGeneType>>  _nodesToLinkTypes = new EnumMap<>(FeatNodeGeneType.class);

    /** Given the type of the from node, return the valid types for the to node*/
    private EnumMap<FeatNodeGeneType, EnumSet<FeatNodeGeneType>> _validToNodeTypes = new EnumMap<>(FeatNodeGeneType.class);

    /** Given the type of the from node and type of the to node, return the valid types for node in between*/
    private EnumMap<FeatNodeGeneType, EnumMap< FeatNodeGeneType, EnumSet<FeatNodeGeneType>>> _validBetweenNodeTypes = new EnumMap<>(FeatNodeGeneType.class) ;

    /** A list of all of the rule link types */
    private EnumSet<FeatLinkGeneType> _ruleLinkTypes = EnumSet.of( FeatLinkGeneType.INPUT_ANTECEDENT_TO_COMPOSITE_CONSEQUENT,
                                                                   FeatLinkGeneType.INPUT_ANTECEDENT_TO_HEDGE_CONSEQUENT,
                                                                   FeatLinkGeneType.INPUT_ANTECEDENT_TO_OUTPUT_CONSEQUENT,
                                                                   FeatLinkGeneType.HEDGE_ANTECEDENT_TO_COMPOSITE_CONSEQUENT,
                                                                   FeatLinkGeneType.HEDGE_ANTECEDENT_TO_HEDGE_CONSEQUENT,
                                                                   FeatLinkGeneType.HEDGE_ANTECEDENT_TO_OUTPUT_CONSEQUENT,
                                                                   FeatLinkGeneType.COMPOSITE_ANTECEDENT_TO_COMPOSITE_CONSEQUENT,
                                                                   FeatLinkGeneType.COMPOSITE_ANTECEDENT_TO_HEDGE_CONSEQUENT,
                                                                   FeatLinkGeneType.COMPOSITE_ANTECEDENT_TO_OUTPUT_CONSEQUENT
                                                                  );

    /** A list of all of the antecedent link types */
    private EnumSet<FeatLinkGeneType> _antLinkTypes = EnumSet.of( FeatLinkGeneType.INPUT_ANTECEDENT_TO_HEDGE_ANTECEDENT,
                                                                  FeatLinkGeneType.INPUT_ANTECEDENT_TO_COMPOSITE_ANTECEDENT,
                                                                  FeatLinkGeneType.HEDGE_ANTECEDENT_TO_HEDGE_ANTECEDENT,
                                                                  FeatLinkGeneType.HEDGE_ANTECEDENT_TO_COMPOSITE_ANTECEDENT,
                                                                  FeatLinkGeneType.COMPOSITE_ANTECEDENT_TO_COMPOSITE_ANTECEDENT
                                                                );

    /** A list of all of the consequent link types */
    private EnumSet<FeatLinkGeneType> _conLinkTypes = EnumSet.of( FeatLinkGeneType.COMPOSITE_CONSEQUENT_TO_COMPOSITE_CONSEQUENT,
                                                                  FeatLinkGeneType.COMPOSITE_CONSEQUENT_TO_HEDGE_CONSEQUENT,
                                                                  FeatLinkGeneType.COMPOSITE_CONSEQUENT_TO_OUTPUT_CONSEQUENT,
                                                                  FeatLinkGeneType.HEDGE_CONSEQUENT_TO_HEDGE_CONSEQUENT,
                                                                  FeatLinkGeneType.HEDGE_CONSEQUENT_TO_OUTPUT_CONSEQUENT
                                                                );

    /** Used to get the implementation classes for a particular node type */
    private EnumMap<FeatNodeGeneType, List< Class  >> _nodeToImplementations = new EnumMap<>(FeatNodeGeneType.class);


    /** Constructor */
    private FeatGeneTypeManager() {

        // Each from type gets its own new map. Putting one instance under several keys would make
        // every from type share the same entries.
        EnumMap<FeatNodeGeneType, FeatLinkGeneType> toNodeMap = null;

        /* Link combinations from an input antecedent.  Note that the key is the type */
        toNodeMap = new EnumMap<FeatNodeGeneType, FeatLinkGeneType>(FeatNodeGeneType.class);
        // An input antecedent is never a key in any inner map, so no link can end at one.
        toNodeMap.put(FeatNodeGeneType.OUTPUT_CONSEQUENT     ,FeatLinkGeneType.INPUT_ANTECEDENT_TO_OUTPUT_CONSEQUENT);
        toNodeMap.put(FeatNodeGeneType.HEDGE_CONSEQUENT      ,FeatLinkGeneType.INPUT_ANTECEDENT_TO_HEDGE_CONSEQUENT);
        toNodeMap.put(FeatNodeGeneType.COMPOSITE_CONSEQUENT  ,FeatLinkGeneType.INPUT_ANTECEDENT_TO_COMPOSITE_CONSEQUENT);
        toNodeMap.put(FeatNodeGeneType.COMPOSITE_ANTECEDENT  ,FeatLinkGeneType.INPUT_ANTECEDENT_TO_COMPOSITE_ANTECEDENT);
        toNodeMap.put(FeatNodeGeneType.HEDGE_ANTECEDENT      ,FeatLinkGeneType.INPUT_ANTECEDENT_TO_HEDGE_ANTECEDENT);
        _nodesToLinkTypes.put(FeatNodeGeneType.INPUT_ANTECEDENT, toNodeMap);

        /* Link combinations from a hedge antecedent.  Note that the key is the type */
        toNodeMap = new EnumMap<FeatNodeGeneType, FeatLinkGeneType>(FeatNodeGeneType.class);
        toNodeMap.put(FeatNodeGeneType.OUTPUT_CONSEQUENT     ,FeatLinkGeneType.HEDGE_ANTECEDENT_TO_OUTPUT_CONSEQUENT);
        toNodeMap.put(FeatNodeGeneType.HEDGE_CONSEQUENT      ,FeatLinkGeneType.HEDGE_ANTECEDENT_TO_HEDGE_CONSEQUENT);
        toNodeMap.put(FeatNodeGeneType.COMPOSITE_CONSEQUENT  ,FeatLinkGeneType.HEDGE_ANTECEDENT_TO_COMPOSITE_CONSEQUENT);
        toNodeMap.put(FeatNodeGeneType.COMPOSITE_ANTECEDENT  ,FeatLinkGeneType.HEDGE_ANTECEDENT_TO_COMPOSITE_ANTECEDENT);
        toNodeMap.put(FeatNodeGeneType.HEDGE_ANTECEDENT      ,FeatLinkGeneType.HEDGE_ANTECEDENT_TO_HEDGE_ANTECEDENT);
        _nodesToLinkTypes.put(FeatNodeGeneType.HEDGE_ANTECEDENT, toNodeMap);

        /* Link combinations from a composite antecedent.  Note that the key is the type */
        toNodeMap = new EnumMap<FeatNodeGeneType, FeatLinkGeneType>(FeatNodeGeneType.class);
        // No hedge antecedent entry, so a composite antecedent may not link to a hedge antecedent;
        // this matches _validToNodeTypes below.
        toNodeMap.put(FeatNodeGeneType.OUTPUT_CONSEQUENT    , FeatLinkGeneType.COMPOSITE_ANTECEDENT_TO_OUTPUT_CONSEQUENT);
        toNodeMap.put(FeatNodeGeneType.HEDGE_CONSEQUENT     , FeatLinkGeneType.COMPOSITE_ANTECEDENT_TO_HEDGE_CONSEQUENT);
        toNodeMap.put(FeatNodeGeneType.COMPOSITE_CONSEQUENT , FeatLinkGeneType.COMPOSITE_ANTECEDENT_TO_COMPOSITE_CONSEQUENT);
        toNodeMap.put(FeatNodeGeneType.COMPOSITE_ANTECEDENT , FeatLinkGeneType.COMPOSITE_ANTECEDENT_TO_COMPOSITE_ANTECEDENT);
        _nodesToLinkTypes.put(FeatNodeGeneType.COMPOSITE_ANTECEDENT , toNodeMap);

        /* Link combinations from a composite consequent.  Note that the key is the type */
        toNodeMap = new EnumMap<FeatNodeGeneType, FeatLinkGeneType>(FeatNodeGeneType.class);
        // Only consequent types follow a composite consequent, so an antecedent to type returns
        // null.
        toNodeMap.put(FeatNodeGeneType.OUTPUT_CONSEQUENT    , FeatLinkGeneType.COMPOSITE_CONSEQUENT_TO_OUTPUT_CONSEQUENT);
        toNodeMap.put(FeatNodeGeneType.HEDGE_CONSEQUENT     , FeatLinkGeneType.COMPOSITE_CONSEQUENT_TO_HEDGE_CONSEQUENT);
        toNodeMap.put(FeatNodeGeneType.COMPOSITE_CONSEQUENT , FeatLinkGeneType.COMPOSITE_CONSEQUENT_TO_COMPOSITE_CONSEQUENT);
        _nodesToLinkTypes.put(FeatNodeGeneType.COMPOSITE_CONSEQUENT , toNodeMap);

        /* Link combinations from a hedge consequent.  Note that the key is the type */
        toNodeMap = new EnumMap<FeatNodeGeneType, FeatLinkGeneType>(FeatNodeGeneType.class);
        toNodeMap.put(FeatNodeGeneType.OUTPUT_CONSEQUENT    , FeatLinkGeneType.HEDGE_CONSEQUENT_TO_OUTPUT_CONSEQUENT);
        toNodeMap.put(FeatNodeGeneType.HEDGE_CONSEQUENT     , FeatLinkGeneType.HEDGE_CONSEQUENT_TO_HEDGE_CONSEQUENT);
        _nodesToLinkTypes.put(FeatNodeGeneType.HEDGE_CONSEQUENT , toNodeMap);
        // There is no mapping from an output consequent, as it is only ever a to node

        /* Build types for each node */

        /* For an input antecedent, any node type other than an input antecedent may follow. */
        _validToNodeTypes.put( FeatNodeGeneType.INPUT_ANTECEDENT,
                               EnumSet.of( FeatNodeGeneType.HEDGE_ANTECEDENT,
                                           FeatNodeGeneType.COMPOSITE_ANTECEDENT,
                                           FeatNodeGeneType.COMPOSITE_CONSEQUENT,
                                           FeatNodeGeneType.HEDGE_CONSEQUENT,
                                           FeatNodeGeneType.OUTPUT_CONSEQUENT
                                         ));

        /* For an hedge antecedent, we may create any node type other than an input antecedent. */
        _validToNodeTypes.put( FeatNodeGeneType.HEDGE_ANTECEDENT,
                               EnumSet.of( FeatNodeGeneType.HEDGE_ANTECEDENT,
                                           FeatNodeGeneType.COMPOSITE_ANTECEDENT,
                                           FeatNodeGeneType.COMPOSITE_CONSEQUENT,
                                           FeatNodeGeneType.HEDGE_CONSEQUENT,
                                           FeatNodeGeneType.OUTPUT_CONSEQUENT
                                        )
                            );


        /* For a composite antecedent, we may create a composite antecedent or any consequent node type. */
        _validToNodeTypes.put( FeatNodeGeneType.COMPOSITE_ANTECEDENT,
                              EnumSet.of( FeatNodeGeneType.COMPOSITE_ANTECEDENT,
                                          FeatNodeGeneType.COMPOSITE_CONSEQUENT,
                                          FeatNodeGeneType.HEDGE_CONSEQUENT,
                                          FeatNodeGeneType.OUTPUT_CONSEQUENT
                                        ));

        /* For a composite consequent, we may create any consequent node type. */
        _validToNodeTypes.put( FeatNodeGeneType.COMPOSITE_CONSEQUENT,
                              EnumSet.of( FeatNodeGeneType.COMPOSITE_CONSEQUENT,
                                          FeatNodeGeneType.HEDGE_CONSEQUENT,
                                          FeatNodeGeneType.OUTPUT_CONSEQUENT
                                      ));

        /* For hedge consequents we may create a hedge consequent or an output terminal node. */
        _validToNodeTypes.put( FeatNodeGeneType.HEDGE_CONSEQUENT,
                               EnumSet.of( FeatNodeGeneType.HEDGE_CONSEQUENT,
                                           FeatNodeGeneType.OUTPUT_CONSEQUENT
                                          ));

        /* An output consequent is the terminal type, so nothing is valid. */
        _validToNodeTypes.put( FeatNodeGeneType.OUTPUT_CONSEQUENT, EnumSet.noneOf( FeatNodeGeneType.class ));



        /* Valid in-between node types when the from node is an input antecedent, keyed by the to node type */
        EnumMap<FeatNodeGeneType, EnumSet<FeatNodeGeneType>> betweenNodeMap = new EnumMap<FeatNodeGeneType, EnumSet<FeatNodeGeneType>>(FeatNodeGeneType.class);

        // Each in-between set lists types that are valid next after the from node and that can
        // themselves link on to the to node. For example, for an input antecedent going to a
        // composite consequent, a hedge consequent is left out because a hedge consequent may only
        // be followed by a hedge or output consequent.
        betweenNodeMap.put( FeatNodeGeneType.OUTPUT_CONSEQUENT,
                            EnumSet.of( FeatNodeGeneType.HEDGE_ANTECEDENT,
                                        FeatNodeGeneType.COMPOSITE_ANTECEDENT,
                                        FeatNodeGeneType.COMPOSITE_CONSEQUENT,
                                        FeatNodeGeneType.HEDGE_CONSEQUENT
                                      )
                          );

        betweenNodeMap.put( FeatNodeGeneType.HEDGE_CONSEQUENT,
                            EnumSet.of( FeatNodeGeneType.HEDGE_ANTECEDENT,
                                        FeatNodeGeneType.COMPOSITE_ANTECEDENT,
                                        FeatNodeGeneType.COMPOSITE_CONSEQUENT,
                                        FeatNodeGeneType.HEDGE_CONSEQUENT
                                      )
                          );

        betweenNodeMap.put( FeatNodeGeneType.COMPOSITE_CONSEQUENT,
                            EnumSet.of( FeatNodeGeneType.HEDGE_ANTECEDENT,
                                        FeatNodeGeneType.COMPOSITE_ANTECEDENT,
                                        FeatNodeGeneType.COMPOSITE_CONSEQUENT
                                      )
                          );


        betweenNodeMap.put( FeatNodeGeneType.COMPOSITE_ANTECEDENT,
                            EnumSet.of( FeatNodeGeneType.HEDGE_ANTECEDENT,
                                        FeatNodeGeneType.COMPOSITE_ANTECEDENT)
                          );

        betweenNodeMap.put( FeatNodeGeneType.HEDGE_ANTECEDENT,
                            EnumSet.of( FeatNodeGeneType.HEDGE_ANTECEDENT )
                          );

        // The between map is stored directly, not copied; callers only ever see clones through
        // getValidNodeTypesBetween. No from entry is made for an output consequent.
        _validBetweenNodeTypes.put( FeatNodeGeneType.INPUT_ANTECEDENT, betweenNodeMap );

        /* Repeat on map above as each will need their own enum set (from node is a hedge antecedent) */
        betweenNodeMap = new EnumMap<FeatNodeGeneType, EnumSet<FeatNodeGeneType>>(FeatNodeGeneType.class);

        betweenNodeMap.put( FeatNodeGeneType.OUTPUT_CONSEQUENT,
                EnumSet.of( FeatNodeGeneType.HEDGE_ANTECEDENT,
                        FeatNodeGeneType.COMPOSITE_ANTECEDENT,
                        FeatNodeGeneType.COMPOSITE_CONSEQUENT,
                        FeatNodeGeneType.HEDGE_CONSEQUENT
                )
        );

        betweenNodeMap.put( FeatNodeGeneType.HEDGE_CONSEQUENT,
                EnumSet.of( FeatNodeGeneType.HEDGE_ANTECEDENT,
                        FeatNodeGeneType.COMPOSITE_ANTECEDENT,
                        FeatNodeGeneType.COMPOSITE_CONSEQUENT,
                        FeatNodeGeneType.HEDGE_CONSEQUENT
                )
        );

        betweenNodeMap.put( FeatNodeGeneType.COMPOSITE_CONSEQUENT,
                EnumSet.of( FeatNodeGeneType.HEDGE_ANTECEDENT,
                        FeatNodeGeneType.COMPOSITE_ANTECEDENT,
                        FeatNodeGeneType.COMPOSITE_CONSEQUENT
                )
        );


        betweenNodeMap.put( FeatNodeGeneType.COMPOSITE_ANTECEDENT,
                EnumSet.of( FeatNodeGeneType.HEDGE_ANTECEDENT,
                        FeatNodeGeneType.COMPOSITE_ANTECEDENT)
                        );

        betweenNodeMap.put( FeatNodeGeneType.HEDGE_ANTECEDENT,
                EnumSet.of( FeatNodeGeneType.HEDGE_ANTECEDENT )
        );

        _validBetweenNodeTypes.put( FeatNodeGeneType.HEDGE_ANTECEDENT, betweenNodeMap );


        /* Repeat on map above as each will need their own enum set (from node is a composite antecedent) */
        betweenNodeMap = new EnumMap<FeatNodeGeneType, EnumSet<FeatNodeGeneType>>(FeatNodeGeneType.class);

        // From a composite antecedent, a hedge antecedent never appears in the middle and has no
        // to key, because a composite antecedent cannot link to one.
        betweenNodeMap.put( FeatNodeGeneType.OUTPUT_CONSEQUENT,
                EnumSet.of( FeatNodeGeneType.COMPOSITE_ANTECEDENT,
                        FeatNodeGeneType.COMPOSITE_CONSEQUENT,
                        FeatNodeGeneType.HEDGE_CONSEQUENT
                )
        );

        betweenNodeMap.put( FeatNodeGeneType.HEDGE_CONSEQUENT,
                EnumSet.of( FeatNodeGeneType.COMPOSITE_ANTECEDENT,
                        FeatNodeGeneType.COMPOSITE_CONSEQUENT,
                        FeatNodeGeneType.HEDGE_CONSEQUENT
                )
        );

        betweenNodeMap.put( FeatNodeGeneType.COMPOSITE_CONSEQUENT,
                EnumSet.of( FeatNodeGeneType.COMPOSITE_ANTECEDENT,
                        FeatNodeGeneType.COMPOSITE_CONSEQUENT
                )
        );


        betweenNodeMap.put( FeatNodeGeneType.COMPOSITE_ANTECEDENT,
                EnumSet.of(
                        FeatNodeGeneType.COMPOSITE_ANTECEDENT)
        );

        _validBetweenNodeTypes.put( FeatNodeGeneType.COMPOSITE_ANTECEDENT, betweenNodeMap );


        /* Repeat on map above as each will need their own enum set (from node is a composite consequent) */
        betweenNodeMap = new EnumMap<FeatNodeGeneType, EnumSet<FeatNodeGeneType>>(FeatNodeGeneType.class);

        // From a composite consequent, only consequent types appear, and there is no antecedent to
        // key.
        betweenNodeMap.put( FeatNodeGeneType.OUTPUT_CONSEQUENT,
                EnumSet.of( FeatNodeGeneType.COMPOSITE_CONSEQUENT,
                        FeatNodeGeneType.HEDGE_CONSEQUENT
                )
        );

        betweenNodeMap.put( FeatNodeGeneType.HEDGE_CONSEQUENT,
                EnumSet.of( FeatNodeGeneType.COMPOSITE_CONSEQUENT,
                        FeatNodeGeneType.HEDGE_CONSEQUENT
                )
        );

        betweenNodeMap.put( FeatNodeGeneType.COMPOSITE_CONSEQUENT,
                EnumSet.of( FeatNodeGeneType.COMPOSITE_CONSEQUENT
                )
        );


        _validBetweenNodeTypes.put( FeatNodeGeneType.COMPOSITE_CONSEQUENT, betweenNodeMap );


        /* Repeat on map above as each will need their own enum set (from node is a hedge consequent) */
        betweenNodeMap = new EnumMap<FeatNodeGeneType, EnumSet<FeatNodeGeneType>>(FeatNodeGeneType.class);

        // If the to node is an output consequent, we can only create an hedge consequent
        betweenNodeMap.put( FeatNodeGeneType.OUTPUT_CONSEQUENT,
                EnumSet.of( FeatNodeGeneType.HEDGE_CONSEQUENT
                )
        );

        // If the to node is an hedge consequent, we can only create an hedge consequent
        betweenNodeMap.put( FeatNodeGeneType.HEDGE_CONSEQUENT,
                EnumSet.of( FeatNodeGeneType.HEDGE_CONSEQUENT
                )
        );

        _validBetweenNodeTypes.put( FeatNodeGeneType.HEDGE_CONSEQUENT, betweenNodeMap );

        /* Here we set up which classes are valid for each antecedent and consequent type */

        List< Class  > implementationClasses = new ArrayList<Class>() ;
        // Hedge antecedent and hedge consequent register the same three classes but in separate
        // lists, so changing one list through getImplementationClassesForType leaves the other
        // alone.
        implementationClasses.add(  NotHedgeLinguisticValue.class);
        implementationClasses.add(  SomewhatHedgeLinguisticValue.class);
        implementationClasses.add(  VeryHedgeLinguisticValue.class);
        _nodeToImplementations.put( FeatNodeGeneType.HEDGE_ANTECEDENT, implementationClasses );

        implementationClasses = new ArrayList<Class>();
        implementationClasses.add(  AndCompositeAntecedent.class);
        implementationClasses.add(  OrCompositeAntecedent.class);
        _nodeToImplementations.put( FeatNodeGeneType.COMPOSITE_ANTECEDENT, implementationClasses );

        implementationClasses = new ArrayList<Class>();
        implementationClasses.add(  AndCompositeConsequent.class);
        _nodeToImplementations.put( FeatNodeGeneType.COMPOSITE_CONSEQUENT, implementationClasses );

        implementationClasses = new ArrayList<Class>();
        implementationClasses.add(  NotHedgeLinguisticValue.class);
        implementationClasses.add(  SomewhatHedgeLinguisticValue.class);
        implementationClasses.add(  VeryHedgeLinguisticValue.class);
        _nodeToImplementations.put( FeatNodeGeneType.HEDGE_CONSEQUENT, implementationClasses );

    }

    /** Given the type of the from node and to node, this method returns the link type between them
     *
     * @param fromType - cannot be null
     * @param toType - cannot be null
     * @return - the link type between the two nodes or null if the combination is invalid.
     */
    public FeatLinkGeneType getLinkTypeForNodeTypes(FeatNodeGeneType fromType, FeatNodeGeneType toType) {
        // Validate.notNull throws a NullPointerException carrying the message, so a null type
        // fails here rather than being treated as an unknown pair.
        Validate.notNull(fromType, "Type of from node may not be null");
        Validate.notNull(toType, "Type of to node may not be null");
        FeatLinkGeneType linkType = null;
        // An output consequent has no entry, so any lookup from it returns null. So does any to
        // type missing from the inner map, such as a hedge antecedent after a composite
        // antecedent.
        EnumMap<FeatNodeGeneType, FeatLinkGeneType> toNodeMap = _nodesToLinkTypes.get( fromType );
        if( toNodeMap != null ) {
            linkType = toNodeMap.get( toType );
        }
        return linkType;
    }

    /** Given the type of the from node, this method returns the valid types of the to node
     *
     * @param fromType - type of from node
     * @return valid to node types (cloned, so may change without issue), should never return null
     */
    public EnumSet<FeatNodeGeneType> getValidNextNodeTypes(FeatNodeGeneType fromType) {
        Validate.notNull(fromType, "Type of from node may not be null");
        // return a copy because the stored set is modifiable
        EnumSet<FeatNodeGeneType> validTypes = _validToNodeTypes.get(fromType);
        // Every node type given an entry in the constructor has a set here, empty for an output
        // consequent. A failure here therefore means a from type with no entry, and
        // Validate.notNull then throws a NullPointerException with this message.
        Validate.notNull( validTypes, "Unable to find valid types for from node type=[" + fromType + "]");
        return validTypes.clone();
    }

    /** Get the valid types for the middle node, given the from node and the to node.
     *
     * @param fromType - from node type
     * @param toType - to type node
     * @return valid types (cloned, may change without issue), never null
     */
    public EnumSet<FeatNodeGeneType> getValidNodeTypesBetween(FeatNodeGeneType fromType, FeatNodeGeneType toType) {
        Validate.notNull(fromType, "Type of from node may not be null");
        Validate.notNull(toType, "Type of to node may not be null");
        // Starting from an empty set means a from type with no entry, such as an output
        // consequent, or a to type with no entry, such as a hedge consequent going to a composite
        // antecedent, yields an empty set rather than null.
        EnumSet<FeatNodeGeneType> validBetweenTypes = EnumSet.noneOf(FeatNodeGeneType.class );
        EnumMap<FeatNodeGeneType, EnumSet<FeatNodeGeneType>> betweenNodeMap = _validBetweenNodeTypes.get(fromType);
        if( betweenNodeMap != null && betweenNodeMap.containsKey(toType) ) {
            validBetweenTypes = betweenNodeMap.get(toType);
        }
        // Cloned on both paths so the caller never holds the stored set, and changing the result
        // cannot alter the table.
        return validBetweenTypes.clone();
    }

    /** Given the type of the from node, this method determines if the next destination node type is valid
     * - note that this does not take into account which operator is at the node type so some further checking
     * may be required
     * @param fromType - type of from node
     * @param toType - type of node to connect to
     * @return true - if this is a valid link type for the nodes; false if not
     */
    public boolean isValidNextNodeType(FeatNodeGeneType fromType, FeatNodeGeneType toType) {
        Validate.notNull(fromType, "Type of from node may not be null");
        Validate.notNull(toType, "Type of to node may not be null");
        // This answers from _validToNodeTypes, while getLinkTypeForNodeTypes answers from
        // _nodesToLinkTypes. The two tables hold the same pairs (a composite antecedent to a hedge
        // antecedent is absent from both), so an edit to one needs the matching edit to the other.
        // A from type with no entry makes getValidNextNodeTypes throw rather than this method
        // return false.
        EnumSet<FeatNodeGeneType> validTypes = getValidNextNodeTypes(fromType);
        return validTypes.contains(toType);
    }

    /** This method determines if the link type is valid given the types of the from node and the to node
     * @param fromType - type of the from node
     * @param toType - type of the to node
     * @param linkType - link type
     * @return true if valid, false if not.
     */
    public boolean isValidLinkType( FeatNodeGeneType fromType, FeatNodeGeneType toType, FeatLinkGeneType linkType ) {
        Validate.notNull(fromType, "Type of from node may not be null");
        Validate.notNull(toType, "Type of to node may not be null");
        Validate.notNull(linkType, "Type of link may not be null");
        // An unregistered pair gives null here, which yields false rather than an exception;
        // otherwise the given link type must equal the single link type registered for the pair.
        FeatLinkGeneType registeredLinkType = getLinkTypeForNodeTypes( fromType, toType);
        boolean valid = false;
        if( registeredLinkType != null ) {
            valid = linkType.equals(registeredLinkType) ;
        }
        return valid;
    }

    /** Get a copy of all of the rule link types in the system (cloned, safe to modify)
     * @return set of link types
     */
    public EnumSet<FeatLinkGeneType> getRuleLinkTypes() {
        return _ruleLinkTypes.clone();
    }

    /** Test to see if a link type is a rule link type in that it contains rule properties as opposed
     * to antecedent or consequent properties.
     *
     * @param type - the type to test.
     * @return result
     */
    public boolean isARuleLinkType(FeatLinkGeneType type) {
        // The rule, antecedent and consequent sets are disjoint and together hold all 19 link
        // types registered in the constructor (9 + 5 + 5), so each registered link type passes
        // exactly one of these three tests. Rule links are the ones from an antecedent type to a
        // consequent type. A null type is never in an EnumSet, so it gives false rather than an
        // exception.
        return _ruleLinkTypes.contains(type);
    }

    /** Test to see if a link type is a antecedent link type in that it contains antecedent properties.
     *
     * @param type - the type to test.
     * @return result
     */
    public boolean isAnAntecedentLinkType(FeatLinkGeneType type) {
        // A null type gives false; the antecedent links start from an input, hedge or composite
        // antecedent and end at a hedge or composite antecedent.
        return _antLinkTypes.contains(type);
    }

    /** Test to see if a link type is a consequent link type in that it contains consequent properties.
     *
     * @param type - the type to test.
     * @return result
     */
    public boolean isAConsequentLinkType(FeatLinkGeneType type) {
        // A null type gives false; the consequent links start from a composite or hedge consequent
        // and end at a consequent type.
        return _conLinkTypes.contains(type);
    }

    /** Get the implementation classes for a specific type
     *
     * @param type - node type
     * @return the registered classes (not a copy)
     */
    public List< Class > getImplementationClassesForType(FeatNodeGeneType type) {
        // The stored list itself is returned, so adding or removing classes through it changes
        // what every later caller sees. Input antecedent and output consequent have no entry in
        // this table, and a null type finds none either, so for those Validate.notNull throws a
        // NullPointerException rather than returning an empty list.
        List< Class > implementationClasses = _nodeToImplementations.get( type );
        Validate.notNull( implementationClasses,
                          "Unable to find implementation classes for node type [" + type + "]");
        return implementationClasses;
    }

    /** Get the singleton instance of this manager */
    public static final FeatGeneTypeManager getInstance() { return _INSTANCE; }
}
