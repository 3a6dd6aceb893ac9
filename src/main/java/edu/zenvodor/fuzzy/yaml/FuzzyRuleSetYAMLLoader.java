package edu.zenvodor.fuzzy.yaml;

import edu.zenvodor.fuzzy.LinguisticVariableDatabase;
import edu.zenvodor.fuzzy.RuleSet;
import edu.zenvodor.fuzzy.json.FuzzyRuleSetJSONLoader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Responsible for populating a fuzzy rule set with fuzzy rules
 * from a YAML description file, converting the YAML into a JSON string then
 * using FuzzyRuleSetJSONLoader to create the rule set.
 * 
 */
public class FuzzyRuleSetYAMLLoader {

	private static final Logger _LOG = LogManager.getLogger(FuzzyRuleSetYAMLLoader.class.getName());

	/**
	 * Reads in a YAML file located at <code>filename</code>, and
	 * produces a RuleSet with the specified fuzzy rules.
	 * 
	 * @param filename is the path to the YAML file.
	 * @param lingVarDB is used to retrieve LinguisticVariables by name.
	 * @return a RuleSet populated with the defined fuzzy rules.
	 */
	public RuleSet loadFromFile(String filename, LinguisticVariableDatabase lingVarDB) {
		// A missing file surfaces here as a RuntimeException from the parser. The YAML root must
		// be a mapping, because the parser casts what it loads to a Map.
		String jsonStr = YAMLParser.parseFileAndConvertToJson(filename);
		
		FuzzyRuleSetJSONLoader jsonLoader = new FuzzyRuleSetJSONLoader();
		// Parsing the rules and looking up variables in lingVarDB are left to the JSON loader, so
		// the YAML keys must follow its JSON format.
		return jsonLoader.loadFromString(jsonStr, lingVarDB);
	}
	
}
