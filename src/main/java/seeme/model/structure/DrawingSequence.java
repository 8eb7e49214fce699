package seeme.model.structure;

import java.util.Comparator;

/**
 * Die Zeichenreihenfolge der Elemente: aufsteigend nach Zeichentiefe (Eltern
 * vor Kindern); bei gleicher Tiefe zuerst die einfachen Elemente, dann die
 * Relationen, dann Relationspunkte und Mauseloecher der AnchorPoints, zuletzt
 * Specifier und Relationsmodifier (umgekehrt zur Trefferreihenfolge der
 * Selektion).
 */
public class DrawingSequence implements Comparator<Element> {

	private int getPriority(Element e) {
		String t = e.getType();
		int p;
		if (ElementTypes.isSpecifier(t) || ElementTypes.isRelationModifier(t)) {
			p = 4;
		} else if (ElementTypes.isRelationPoint(t) || ElementTypes.isInnerMouseholeOfAnchorPoint(t)) {
			p = 3;
		} else if (ElementTypes.isRelation(t)) {
			p = 2;
		} else {
			p = 0;
		}
		return p;
	}

	@Override
	public int compare(Element a, Element b) {
		int da = a.getDrawDepth();
		int db = b.getDrawDepth();
		if (da != db) {
			return da < db ? -1 : 1;
		}
		int pa = getPriority(a);
		int pb = getPriority(b);
		return pa < pb ? -1 : (pa == pb ? 0 : 1);
	}
}
