/*
 * Builds a RuleSet from JSON, parsed from a file or a string, and resolves its linguistic values
 * against a LinguisticVariableDatabase. load reads the set's name and its rules array, and
 * loadRule builds each Rule from an antecedent node and a consequent node. loadAntecedent and
 * loadConsequent recurse through nested "and"/"or" arrays down to leaves that name an input or
 * output value. loadLinguisticValue turns a "variable value" string, optionally wrapped in a
 * hedge, into a LinguisticValue. A malformed node stops loading with an exception rather than
 * being skipped.
 */
package edu.zenvodor.fuzzy.json;

import com.fasterxml.jackson.databind.JsonNode;

import edu.zenvodor.fuzzy.Antecedent;
import edu.zenvodor.fuzzy.Consequent;
import edu.zenvodor.fuzzy.HedgeLinguisticValue;
import edu.zenvodor.fuzzy.LinguisticValue;
import edu.zenvodor.fuzzy.LinguisticVariable;
import edu.zenvodor.fuzzy.LinguisticVariableDatabase;
import edu.zenvodor.fuzzy.Rule;
import edu.zenvodor.fuzzy.RuleSet;
import edu.zenvodor.fuzzy.antecedent.AndCompositeAntecedent;
import edu.zenvodor.fuzzy.antecedent.BasicAntecedent;
import edu.zenvodor.fuzzy.antecedent.CompositeAntecedent;
import edu.zenvodor.fuzzy.antecedent.OrCompositeAntecedent;
import edu.zenvodor.fuzzy.consequent.AndCompositeConsequent;
import edu.zenvodor.fuzzy.consequent.BasicConsequent;
import edu.zenvodor.fuzzy.consequent.CompositeConsequent;
import edu.zenvodor.fuzzy.hedge.NotHedgeLinguisticValue;
import edu.zenvodor.fuzzy.hedge.SomewhatHedgeLinguisticValue;
import edu.zenvodor.fuzzy.hedge.VeryHedgeLinguisticValue;

import java.util.Iterator;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FuzzyRuleSetJSONLoader {

  /**
   * Logger.
   */
  private static final Logger _LOG = 
      LogManager.getLogger( FuzzyRuleSetJSONLoader.class.getName() );
  
  public FuzzyRuleSetJSONLoader() {
  }
  
  /**
   * The database must already hold every linguistic variable the rules name, because lookups
   * happen while loading.
   */
  public RuleSet loadFromFile(String filename, LinguisticVariableDatabase lingVarDB) {
    JsonNode root = JSONParser.parseFile(filename);
    return load(root, lingVarDB);
  }
  
  public RuleSet loadFromString(String jsonStr, LinguisticVariableDatabase lingVarDB) {
    JsonNode root = JSONParser.parseString(jsonStr);
    return load(root, lingVarDB);
  }
  
  private RuleSet load(JsonNode root, LinguisticVariableDatabase lingVarDB) {
    // Jackson's get returns null when the name field is absent, so the field must be present for
    // asText to be reached.
    String name = root.get("name").asText();
    Validate.notBlank(name, "Name of linguistic variable may not be blank");
    RuleSet ruleSet = new RuleSet(name, true);
    
    JsonNode rulesNode = root.get("rules");
    Validate.notNull(rulesNode, "Unable to find rules node for ruleset");
    // Rules are added in array order, one Rule per element.
    Iterator<JsonNode> ruleIter = rulesNode.iterator();
    while (ruleIter.hasNext()) {
      ruleSet.addRule( loadRule(ruleIter.next(), lingVarDB) );
    }
  
    return ruleSet;
  }
  
  private Rule loadRule(JsonNode ruleNode, LinguisticVariableDatabase lingVarDB) {
    Rule rule = new Rule();
    
    // Both keys are required, and the antecedent is built before the consequent, so antecedent
    // errors are reported first.
    JsonNode antecedentNode = ruleNode.get("antecedent");
    Validate.notNull(antecedentNode, "Unable to find antecedent node for rule");
    rule.setAntecedent( loadAntecedent(antecedentNode, lingVarDB) );
    
    JsonNode consequentNode = ruleNode.get("consequent");
    Validate.notNull(consequentNode, "Unable to find consequent node for rule");
    rule.setConsequent( loadConsequent(consequentNode, lingVarDB) );
    
    _LOG.debug("Loaded rule: " + rule.toString());
    
    return rule;
  }
  
  private Antecedent loadAntecedent(JsonNode antecedentNode, LinguisticVariableDatabase lingVarDB) {
    Antecedent antecedent = null;
    
    // When a node has both keys, "and" wins and the "or" array is ignored.
    if (antecedentNode.has("and") || antecedentNode.has("or")) {
      CompositeAntecedent compositeAnt = null;
      JsonNode compositeNode = null;
      
      if (antecedentNode.has("and")) {
        compositeAnt = new AndCompositeAntecedent();
        compositeNode = antecedentNode.get("and");
      }
      else {
        compositeAnt = new OrCompositeAntecedent();
        compositeNode = antecedentNode.get("or");
      }
      antecedent = compositeAnt;
      
      Validate.isTrue(compositeNode.isArray(), 
          "Composite node is not an array: " + compositeNode);
      
      // Each element is loaded recursively, so composites can nest, as in
      // {"and":[{"input-value":"t","linguistic-variable":"temp hot"},{"or":[...]}]}.
      Iterator<JsonNode> compositeIter = compositeNode.elements();
      while (compositeIter.hasNext()) {
        compositeAnt.addAntecedent( loadAntecedent(compositeIter.next(), lingVarDB) );
      }
    }
    else if (antecedentNode.has("input-value")) {
      String inputValueID = antecedentNode.get("input-value").asText();
      Validate.notBlank(inputValueID, "No input value ID found for basic antecedent");
      
      LinguisticValue lingValue = loadLinguisticValue(antecedentNode, lingVarDB);
      
      // The input value ID is stored as given; it is not checked against any database here.
      antecedent = new BasicAntecedent(lingValue, inputValueID);
    }
    else {
      // A node with none of "and", "or" or "input-value" is logged and rejected.
      _LOG.error("Antecedent node is not composite or simple: " + antecedentNode.toString());
      throw new RuntimeException("Antecedent node is not composite or simple: " + antecedentNode.toString());
    }
    
    _LOG.debug("Loaded antecedent: " + antecedent.toString());

    return antecedent;
  }
  
  private Consequent loadConsequent(JsonNode consequentNode, LinguisticVariableDatabase lingVarDB) {
    Consequent consequent = null;
    
    // Handle composite consequents.
    if (consequentNode.has("and")) {
      CompositeConsequent compositeCon = new AndCompositeConsequent();
      JsonNode compositeNode = consequentNode.get("and");
      consequent = compositeCon;
      
      Validate.isTrue(compositeNode.isArray(), 
          "Composite node is not an array: " + compositeNode);
      
      Iterator<JsonNode> compositeIter = compositeNode.elements();
      while (compositeIter.hasNext()) {
        compositeCon.addConsequent( loadConsequent(compositeIter.next(), lingVarDB) );
      }
    }
    else if (consequentNode.has("output-value")) {
      String outputValueID = consequentNode.get("output-value").asText();
      Validate.notBlank(outputValueID, "No output value ID found for basic antecedent");
      
      LinguisticValue lingValue = loadLinguisticValue(consequentNode, lingVarDB);
      
      consequent = new BasicConsequent(lingValue, outputValueID);
    }
    else {
      _LOG.error("Consequent node is not composite or simple: " + consequentNode.toString());
      throw new RuntimeException("Consequent node is not composite or simple: " + consequentNode.toString());
    }
    
    _LOG.debug("Loaded consequent: " + consequent.toString());

    return consequent;
  }
  
  private LinguisticValue loadLinguisticValue(JsonNode lingValueNode, LinguisticVariableDatabase lingVarDB) {
    LinguisticValue lingValue = null;
    
    // Check for linguistic hedges (i.e. NOT, VERY, SOMEWHAT)
    if (lingValueNode.has("hedge")) {
      JsonNode hedgeNode = lingValueNode.get("hedge");
      
      String type = hedgeNode.get("type").asText();
      HedgeLinguisticValue hedgeLingValue = null;
      
      // Types match the lowercase names exactly, so "NOT" or "Very" are reported as unknown.
      if ("not".equals(type)) {
        hedgeLingValue = new NotHedgeLinguisticValue();
      }
      else if ("very".equals(type)) {
        hedgeLingValue = new VeryHedgeLinguisticValue();
      }
      else if ("somewhat".equals(type)) {
        hedgeLingValue = new SomewhatHedgeLinguisticValue();
      }
      else {
        _LOG.error("Unknown hedge linguistic type [" + type + "]");
        throw new RuntimeException("Unknown hedge linguistic type [" + type + "]");
      }
      lingValue = hedgeLingValue;
      
      // Here the variable string sits inside the hedge object, as in
      // {"output-value":"fan","hedge":{"type":"very","linguistic-variable":"speed fast"}}.
      String lingVarStr = hedgeNode.get("linguistic-variable").asText();
      Validate.notBlank(lingVarStr, "Linguistic variable string may not be blank");
      
      // "speed fast" splits into variable speed and value fast. Words after the second are
      // ignored, and a single word has no parts[1], so indexing it throws.
      String[] parts = lingVarStr.split("\\s+");
      LinguisticVariable lingVar = lingVarDB.getLinguisticVariable( parts[0] );
      LinguisticValue subLingValue = lingVar.getValueByName( parts[1] );
      
      // The hedge always wraps a plain value taken from the variable, so hedges cannot be nested
      // through JSON.
      hedgeLingValue.setLinguisticValue(subLingValue);
    }
    else if (lingValueNode.has("linguistic-variable")) {
      String lingVarStr = lingValueNode.get("linguistic-variable").asText();
      Validate.notBlank(lingVarStr, "Linguistic variable string may not be blank");
      
      // This is the same "variable value" parsing as for hedges, without the wrapper.
      String[] parts = lingVarStr.split("\\s+");
      LinguisticVariable lingVar = lingVarDB.getLinguisticVariable( parts[0] );
      lingValue = lingVar.getValueByName( parts[1] );
    }
    else {
      _LOG.error("Linguistic variable is missing hedge or linguistic-variable:" + lingValueNode.toString());
      throw new RuntimeException("Linguistic variable is missing hedge or linguistic-variable:" + lingValueNode.toString());
    }
    
    _LOG.debug("Loaded linguistic value: " + lingValue);
    return lingValue;
  }
  
}
