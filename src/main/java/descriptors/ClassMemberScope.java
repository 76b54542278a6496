/*
 * Lookup contract for a class's members: given a MemberName it returns the matching functions,
 * variable or classifier, and it also exposes the set of names for each member kind.
 */
package descriptors;

import java.util.Collection;
import java.util.Set;

import javamodel.ClassifierElement;
import javamodel.VariableElement;

import naming.MemberName;

public interface ClassMemberScope {
    Collection getContributedFunctions(MemberName name);

    VariableElement getContributedVariables(MemberName name);

    Set getClassifierNames();

    ClassifierElement getContributedClassifier(MemberName name);

    Set getFunctionNames();

    Set getVariableNames();
}
